/*
 * Holds the currently selected article and its sentence lists in one shared singleton, and turns
 * those lists into a SubtitleSum for display. Callers fill voaDetailsTemp and lrcDetailsTemp
 * first, then call setSubtitleSum, which copies each sentence into a Subtitle carrying its start
 * time. changeLanguage later rewrites the lyric entries in place.
 */
package com.zaldenix.discoverlib.manager;

import com.zaldenix.discoverlib.mode.LrcDetail;
import com.zaldenix.discoverlib.mode.Voa;
import com.zaldenix.discoverlib.mode.VoaDetail;
import com.zaldenix.discoverlib.subtitle.Subtitle;
import com.zaldenix.discoverlib.subtitle.SubtitleSum;

import java.util.ArrayList;
import java.util.List;

public class VoaDataManager {
    private static VoaDataManager instance;
    public SubtitleSum subtitleSum;
    public Voa voaTemp;
    public List<Voa> voasTemp = new ArrayList<>();
    public List<VoaDetail> voaDetailsTemp = new ArrayList<>();
    public List<LrcDetail> lrcDetailsTemp = new ArrayList<>();

    private VoaDataManager() {
    }

    /**
     * Lazily creates the single instance; being synchronized, concurrent first calls still share
     * one object.
     */
    public synchronized static VoaDataManager Instace() {
        if (instance == null) {
            instance = new VoaDataManager();
        }
        return instance;
    }

    /**
     * Builds a fresh SubtitleSum from the article, not marked as favourite, then appends both
     * sentence lists. subtitles and lrcs are created here only if SubtitleSum leaves them null.
     */
    public void setSubtitleSum(Voa voa) {
        subtitleSum = new SubtitleSum();
        subtitleSum.voaid = voa.voaid;
        subtitleSum.articleTitle = voa.title;
        subtitleSum.articleDesc = voa.desc;
        subtitleSum.favorites = false;
        subtitleSum.photoUrl = voa.pic;
        subtitleSum.mp3Url = voa.sound;
        if (subtitleSum.subtitles == null) {
            subtitleSum.subtitles = new ArrayList<>();
            subtitleSum.subtitles.clear();
        }
        if (subtitleSum.lrcs == null) {
            subtitleSum.lrcs = new ArrayList<>();
            subtitleSum.lrcs.clear();
        }
        setDetail();
        setLrc();
    }

    /**
     * Variant without an article: only subtitles is filled, so lrcs stays as SubtitleSum creates
     * it.
     */
    public void setSubtitleSum() {
        subtitleSum = new SubtitleSum();
        if (subtitleSum.subtitles == null) {
            subtitleSum.subtitles = new ArrayList<>();
            subtitleSum.subtitles.clear();
        }
        setDetail();
    }

    private void setDetail() {
        if (voaDetailsTemp != null) {
            for (int i = 0; i < voaDetailsTemp.size(); i++) {
                Subtitle st = new Subtitle();
                // Each entry shows English then Chinese on two lines, e.g. sentence "Hi" and
                // sentence_cn "你好" give "Hi\n你好".
                st.content = voaDetailsTemp.get(i).sentence + "\n"
                        + voaDetailsTemp.get(i).sentence_cn;
                st.pointInTime = voaDetailsTemp.get(i).startTime;
                subtitleSum.subtitles.add(st);
            }
        }
    }

    private void setLrc() {
        if (lrcDetailsTemp != null) {
            for (int i = 0; i < lrcDetailsTemp.size(); i++) {
                Subtitle st = new Subtitle();
                st.content = lrcDetailsTemp.get(i).sentence + "\n"
                        + lrcDetailsTemp.get(i).sentence_cn;
                st.pointInTime = lrcDetailsTemp.get(i).startTime;
                subtitleSum.lrcs.add(st);
            }
        }

    }

    /**
     * Indexes lrcs by position in lrcDetailsTemp, so it relies on setSubtitleSum(Voa) having run
     * against the same lyric list; true keeps only the English sentence.
     */
    public void changeLanguage(boolean isOnlyEnglish) {
        for (int i = 0; i < lrcDetailsTemp.size(); i++) {
            Subtitle st = subtitleSum.lrcs.get(i);
            if (isOnlyEnglish) {
                st.content = lrcDetailsTemp.get(i).sentence;
            } else {
                st.content = lrcDetailsTemp.get(i).sentence + "\n"
                        + lrcDetailsTemp.get(i).sentence_cn;
            }
        }
    }
}

/*
 * Parses one exam paper's XML reply into three lists (answer rows, transcript rows and explanation
 * rows), then hands the request itself to the RequestCallBack so the caller can read the lists
 * from its public fields. The listener walks the pull parser event by event and keeps its place in
 * fields of the outer object: rowType records which section is open, and cetAnswer, cetText and
 * cetExplain hold the row being filled. A row object is created on a row start tag, filled by its
 * child tags and added to its list on the row end tag. Audio links are built from a base that the
 * testTime element sets.
 */
package com.zaldenix.discoverlib.protocol;

import com.android.volley.Response;
import com.zaldenix.discoverlib.callback.RequestCallBack;
import com.zaldenix.discoverlib.mode.CetAnswer;
import com.zaldenix.discoverlib.mode.CetExplain;
import com.zaldenix.discoverlib.mode.CetText;
import com.zaldenix.discoverlib.network.BaseXmlRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CetRequest extends BaseXmlRequest {
    public ArrayList<CetAnswer> answerList;
    public ArrayList<CetText> textList;
    public ArrayList<CetExplain> explainList;

    /**
     * -1 means outside any section; 1, 2 and 3 mean inside testData, textData and explainData.
     */
    private int rowType = -1;
    public int type;
    CetAnswer cetAnswer;
    CetExplain cetExplain;
    CetText cetText;
    /**
     * Audio base prefix; only a testTime element sets it, since the constructor argument goes to
     * the superclass instead.
     */
    String url;
    String year;

    /**
     * type is the exam level placed into the audio path; rc is called once the whole document has
     * been parsed.
     */
    public CetRequest(String url, final int type, final RequestCallBack rc) {
        super(url);
        this.type = type;
        setResListener(new Response.Listener<XmlPullParser>() {

            @Override
            public void onResponse(XmlPullParser response) {
                try {
                    // Starts from the parser's current event, so the lists are created only if the
                    // START_DOCUMENT event is seen here.
                    int eventType = response.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                // Fresh lists on each document start, so rows from any earlier
                                // parse are dropped.
                                answerList = new ArrayList<CetAnswer>();
                                explainList = new ArrayList<CetExplain>();
                                textList = new ArrayList<CetText>();
                                break;
                            case XmlPullParser.START_TAG:
                                String name = response.getName();
                                // Section tags only switch rowType; they create no object.
                                if ("testData".equals(name)) {
                                    rowType = 1;
                                } else if ("textData".equals(name)) {
                                    rowType = 2;
                                } else if ("explainData".equals(name)) {
                                    rowType = 3;
                                } else if ("row".equals(name)) {
                                    // A row outside any section leaves rowType at -1, so no object
                                    // is created and its child tags match no case.
                                    switch (rowType) {
                                        case 1: {
                                            cetAnswer = new CetAnswer();
                                        }
                                        break;
                                        case 2: {
                                            cetText = new CetText();
                                        }
                                        break;
                                        case 3: {
                                            cetExplain = new CetExplain();
                                        }
                                        break;
                                    }
                                } else {
                                    // Any other start tag is a field of the open row: next() moves
                                    // to the text event and getText reads the value, and the
                                    // loop's own next() then steps past it. Field tags must sit
                                    // inside a row, since they write into the current row object.
                                    switch (rowType) {
                                        case 1: {
                                            if ("answer1".equals(response.getName())) {
                                                eventType = response.next();
                                                cetAnswer.a1 = response.getText();
                                            } else if ("answer2".equals(response.getName())) {
                                                eventType=response.next();
                                                cetAnswer.a2=response.getText();
                                            }else if("answer3".equals(response.getName())){
                                                eventType=response.next();
                                                cetAnswer.a3=response.getText();
                                            }else if("answer4".equals(response.getName())){
                                                eventType=response.next();
                                                cetAnswer.a4=response.getText();
                                            }else if("number".equals(response.getName())){
                                                eventType=response.next();
                                                cetAnswer.id = response.getText();
                                                // Question audio is built from the base and number,
                                                // e.g. type 4, testTime T1 and number 3 give the
                                                // host prefix then 4/T1/Q3.mp3. Because the base
                                                // comes from testTime, that element must come before
                                                // number and sound in the document.
                                                cetAnswer.qsound = CetRequest.this.url+"Q"+cetAnswer.id+".mp3";
                                            }else if("question".equals(response.getName())){
                                                eventType=response.next();
                                                cetAnswer.question=response.getText();
                                            }else if("answer".equals(response.getName())){
                                                eventType=response.next();
                                                cetAnswer.rightAnswer=response.getText();
                                            }else if("sound".equals(response.getName())){
                                                eventType=response.next();
                                                cetAnswer.sound=response.getText();
                                                // The sound text is a file name relative to the
                                                // base, e.g. s.mp3 becomes the host prefix then
                                                // 4/T1/s.mp3.
                                                cetAnswer.sound=CetRequest.this.url+cetAnswer.sound;
                                            }else if("flg".equals(response.getName())){
                                                eventType=response.next();
                                                cetAnswer.flag=response.getText();
                                            }else if("testTime".equals(response.getName())){
                                                //根据考试时间拼接音频地址
                                                eventType=response.next();
                                                year=response.getText();
                                                // Replaces the base for every later link; each
                                                // testTime overrides the one before, so the rows
                                                // after it use its year.
                                                CetRequest.this.url="http://cetsounds.example/"+CetRequest.this.type+"/"+year+"/";
                                            }
                                            // Runs for every field tag of an answer row, so
                                            // yourAnswer starts empty whatever order the fields
                                            // arrive in.
                                            cetAnswer.yourAnswer="";
                                        }
                                        break;
                                        case 2: {
                                            if ("number".equals(response.getName())) {
                                                eventType = response.next();
                                                cetText.id = response.getText();
                                            } else if ("indexNumber".equals(response.getName())) {
                                                eventType = response.next();
                                                cetText.index = response.getText();
                                            } else if ("timing".equals(response.getName())) {
                                                eventType = response.next();
                                                cetText.time = response.getText();
                                            } else if ("sentence".equals(response.getName())) {
                                                eventType = response.next();
                                                cetText.sentence = response.getText();
                                            }
                                            else if("sex".equals(response.getName())){
                                                eventType=response.next();
                                                cetText.sex=response.getText();
                                            }
                                        }
                                        break;
                                        case 3: {
                                            // Explanation fields use capitalised tag names, unlike
                                            // the other sections, and the matching is
                                            // case-sensitive.
                                            if ("Explains".equals(response.getName())) {
                                                eventType = response.next();
                                                cetExplain.explain = response.getText();
                                            } else if ("Number".equals(response.getName())) {
                                                eventType = response.next();
                                                cetExplain.id = response.getText();
                                            } else if ("Keys".equals(response.getName())) {
                                                eventType = response.next();
                                                cetExplain.keys = response.getText();
                                            } else if ("Knowledges".equals(response.getName())) {
                                                eventType = response.next();
                                                cetExplain.knowledge = response.getText();
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                // Closing a section resets rowType so later rows are not filed
                                // under it.
                                if (response.getName().equals("testData")) {
                                    rowType = -1;
                                } else if (response.getName().equals("textData")) {
                                    rowType = -1;
                                } else if (response.getName().equals("explainData")) {
                                    rowType = -1;
                                }else if (response.getName().equals("row")) {
                                    // The finished row goes into the list of the section that is
                                    // still open; the next row start makes a new object rather
                                    // than reusing this one.
                                    switch (rowType) {
                                        case 1: {
                                            answerList.add(cetAnswer);
                                        }
                                        break;
                                        case 2:{
                                            textList.add(cetText);
                                        }
                                        break;
                                        case 3:{
                                            explainList.add(cetExplain);
                                        }
                                        break;
                                    }
                                }
                                break;
                        }
                        eventType = response.next();
                    }
                    // Reached only when END_DOCUMENT ends the loop; a parse or I/O exception skips
                    // it, so the callback gets nothing on failure.
                    rc.requestResult(CetRequest.this);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                }
            }
        });
    }
}

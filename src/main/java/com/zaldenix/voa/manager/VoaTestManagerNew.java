/*
 * A singleton that runs one test over a limited random set of a lesson's exams, read through
 * VoaExamOp or fetched over Volley when none are stored. Callers use loadVoaExams, then
 * initTestRecords to make one TestRecord per exam, then setUserAnswer for each position, then
 * finishTest, which stores the records on a background thread and scores them.
 * tryUploadTestRecords later sends the stored records and deletes the sent rows once the server
 * accepts them. exams and records are index-aligned: position i in one is position i in the other.
 */
package com.zaldenix.voa.manager;

import android.util.Log;

import com.android.volley.Request;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.sqlite.mode.TestRecord;
import com.zaldenix.voa.activity.sqlite.mode.VoaExam;
import com.zaldenix.voa.activity.sqlite.op.TestRecordOp;
import com.zaldenix.voa.activity.sqlite.op.VoaExamOp;
import com.zaldenix.voa.activity.util.JsonUtil;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.protocol.RequestUpdateTestRecords;
import com.zaldenix.voa.protocol.VoaExamRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Voa 测试数据管理
 */
public class VoaTestManagerNew{
    private static final String TAG = VoaTestManagerNew.class.getSimpleName();

    /**
     * Created eagerly with the class, so both database helpers exist before the first getInstance
     * call.
     */
    private static VoaTestManagerNew instance = new VoaTestManagerNew();
    private VoaExamOp veop;
    private TestRecordOp trop;

    /**
     * Reset only by initTestRecords; calculateResult adds to rightAnswerNumber instead of starting
     * from zero.
     */
    private int rightAnswerNumber;
    private int rightRate;

    private List<VoaExam> exams;// 当前Voa测试题
    private List<TestRecord> records;

    private VoaTestManagerNew() {
        this.veop = new VoaExamOp();
        this.trop = new TestRecordOp();
    }

    public static VoaTestManagerNew getInstance() {
        return instance;
    }

    public void setExams(List<VoaExam> exams) {
        this.exams = exams;
    }

    public void setRecords(List<TestRecord> records) {
        this.records = records;
    }

    /**
     * Takes up to limit random exams stored for voaid and fetches from the network only when none
     * come back. ldcb is called on both paths (directly on the stored path) and must not be null.
     */
    public void loadVoaExams(final int voaid, final int limit, final LoadDataCallback ldcb) {
        // 先从本地获取
        this.exams = this.veop.findRandomDataByVoaIdWithLimit(voaid, limit);
        Log.e(TAG, String.valueOf(exams == null));
        if (this.exams == null || this.exams.size() == 0) {
            loadVoaExamsFromNet(voaid, limit, ldcb);
        } else {
            ldcb.onFinish();
        }

    }

    /**
     * The response's exams are cleaned, saved and reread with the same random limit, so the caller
     * gets the same kind of subset as from storage. onFinish runs even when the response held no
     * exams, leaving exams as the local lookup left it.
     */
    private void loadVoaExamsFromNet(final int voaid, final int limit, final LoadDataCallback ldcb) {
        // 从网络获取测试原题
        VoaExamRequest request = new VoaExamRequest(String.valueOf(voaid),
                new RequestCallBack() {

                    @Override
                    public void requestResult(Request result) {
                        VoaExamRequest rs = (VoaExamRequest) result;
                        List<VoaExam> examlist = rs.voaExams;
                        if (examlist.size() > 0) {
                            cleanExamData(examlist, voaid);
                            veop.saveData(examlist);
                            exams = veop.findRandomDataByVoaIdWithLimit(voaid, limit);
                            Log.i(TAG, "有测试题数据");
                        } else {
                            Log.i(TAG, "没有测试题数据");
                        }
                        ldcb.onFinish();
                    }
                });
        CrashApplication.getInstance().getQueue().add(request);
    }

    /**
     * Requires loaded exams; a null list throws NullPointerException.
     */
    public int getVoaExamsAmount() {
        return this.exams.size();
    }

    /**
     * Out-of-range positions return null instead of throwing.
     */
    public VoaExam getVoaExam(int position) {
        return position >= 0 && position < this.exams.size() ? this.exams.get(position) : null;
    }

    /**
     * Type codes are 1 for single choice, 2 for fill-in and 3 for fill-in from choices; position
     * must be valid.
     */
    public boolean isSingleChoiceExam(int position) {
        return this.exams.get(position).testType.equals("1");
    }

    public boolean isFillinExam(int position) {
        return this.exams.get(position).testType.equals("2");
    }

    public boolean isFillChoiceExam(int position) {
        return this.exams.get(position).testType.equals("3");
    }

    public boolean hasFormerExam(int position) {
        return position > 0;
    }

    /**
     * With 3 exams, positions 0 and 1 have a next question and position 2 does not.
     */
    public boolean hasNextExam(int position) {
        return position < this.exams.size() - 1;
    }

    public boolean hasVoaExams() {
        return this.exams != null && this.exams.size() != 0;
    }

    /**
     * Builds one record per loaded exam, in the same order, with the exam's indexId as TestNumber
     * and its answer as RightAnswer. UserAnswer is not set here. This must run after loading and
     * before any answer is set, and it resets the score.
     */
    public void initTestRecords(int uid, String stime, int voaid) {
        this.records = new ArrayList<>();
        for (int i = 0; i < this.exams.size(); i++) {
            TestRecord record =  new TestRecord();
            record.uid = uid;
            record.BeginTime = stime;
            record.LessonId = voaid;
            record.TestNumber = this.exams.get(i).indexId;
            record.RightAnswer = this.exams.get(i).answer;
            record.AnswerResult = 0;
            this.records.add(record);
        }
        this.rightAnswerNumber = 0;
        this.rightRate = 0;
    }

    /**
     * Compares trimmed, lower-cased strings, so a right answer of " B" matches "b" and gives
     * AnswerResult 1, while the answer is stored as given. A second call for the same position
     * overwrites the earlier answer and result.
     */
    public void setUserAnswer(String answer, int position) {
        boolean result = this.records.get(position).RightAnswer.trim().toLowerCase().
                equals(answer.trim().toLowerCase());
        this.records.get(position).UserAnswer = answer;
        this.records.get(position).AnswerResult = result?1:0;
    }

    public boolean hasUserAnswer(int position) {
        return this.records.get(position).UserAnswer != null;
    }

    public String getUserAnswer(int position) {
        return this.records.get(position).UserAnswer;
    }

    /**
     * These list getters follow record order, so index i in each refers to the same question.
     */
    public List<String> getUserAnswerList() {
        List<String> list = new ArrayList<>();
        for (int i = 0, length = this.records.size(); i < length; i++) {
            list.add(this.records.get(i).UserAnswer);
        }
        return list;
    }

    public List<String> getRightAnswerList() {
        List<String> list = new ArrayList<>();
        for (int i = 0, length = this.records.size(); i < length; i++) {
            list.add(this.records.get(i).RightAnswer);
        }
        return list;
    }

    public List<Integer> getAnswerResultList() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0, length = this.records.size(); i < length; i++) {
            list.add(this.records.get(i).AnswerResult);
        }
        return list;
    }

    /**
     * Stamps every record with the end time, then stores the records on a new thread while scoring
     * them on the caller's thread.
     */
    public void finishTest(String etime) {
        for (int i = 0, length = this.records.size(); i < length; i++) {
            this.records.get(i).TestTime = etime;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                tempSaveTestRecords();
            }
        }).start();
        calculateResult();
    }

    /**
     * rightRate is truncated: 2 right out of 3 gives 66.66, so 66. With no records, 0/0 is NaN,
     * and the int cast yields 0. Only initTestRecords resets the count.
     */
    private void calculateResult() {
        for (int i = 0, length = this.records.size(); i < length; i++) {
            if (this.records.get(i).AnswerResult == 1) {
                this.rightAnswerNumber += 1;
            }
        }
        this.rightRate = (int)((double)(this.rightAnswerNumber) / (double)(this.records.size()) * 100);
    }

    public int getRightAnswerNumber() {
        return rightAnswerNumber;
    }

    public int getRightRate() {
        return rightRate;
    }

    public void tempSaveTestRecords() {
        this.trop.saveTestRecords(this.records);
    }

    /**
     * Replaces records with the stored records, which also changes what the answer getters return.
     * Nothing is sent when the store is empty.
     */
    public void tryUploadTestRecords() {
        this.records = this.trop.findAllTestRecords();
        if (this.records.size() != 0) {
            String jsonstr = "";
            try {
                jsonstr = JsonUtil
                        .buildJsonForTestRecord(this.records);
            } catch (JSONException e) {
                Log.e(TAG, "Build json string for records failed!");
                e.printStackTrace();
            }

            // The rows sent are the ones deleted, even when a new test replaces records meanwhile.
            final List<TestRecord> uploaded = this.records;
            RequestUpdateTestRecords request = new RequestUpdateTestRecords(
                    jsonstr, new RequestCallBack() {
                @Override
                public void requestResult(Request result) {
                    RequestUpdateTestRecords response = (RequestUpdateTestRecords) result;
                    if (response.isRequestSuccessful()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Deletion runs on a new thread and only after a successful
                                // response, so a failed upload leaves the rows for a later call.
                                trop.deleteTestRecords(uploaded);
                            }
                        }).start();
                    }
                }
            });
            CrashApplication.getInstance().getQueue().add(request);
        }
    }

    private String digPitInString(String source, String key) throws NoSubStringException, WithPitException {
        if (source.contains("_")) {
            String msg = "The question string already have pits!!";
            throw new WithPitException(msg);
        }
        if (!source.contains(key)) {
            String msg = "SubString " + key + " not found!!";
            throw new NoSubStringException(msg);
        }
        String blank = "_" + "_" + "_" + "_";
        return source.replace(key, blank);
    }

    /**
     * Sets voaid on each exam and blanks the answer out of fill-in questions. Type 2 blanks the
     * answer text itself, and type 3 blanks the option its letter names (A to D, either case).
     * When blanking fails, only the trimmed question is kept; exams of other types are left
     * unchanged apart from voaid.
     */
    private void cleanExamData(List<VoaExam> list, int voaid) {
        // 整理题目文本，并将填空题中的答案用____替换
        Log.e(TAG, "examlist cleaning with length of " + list.size());
        for (int i = 0, length = list.size(); i < length; i++) {
            VoaExam exam = list.get(i);
            exam.voaid = voaid;
            if (exam.testType.equals("1")) { // 单项选择
                exam.question = exam.question.trim();
            } else if (exam.testType.equals("2")) { // 英文填空
                String keysub = exam.answer.trim();
                try {
                    exam.question = digPitInString(exam.question.trim(), keysub).trim();
                } catch (NoSubStringException | WithPitException e) {
                    exam.question = exam.question.trim();
                }
            } else if (exam.testType.equals("3")) { // 选词填空
                String keysub;
                if (exam.answer.equals("A") || exam.answer.equals("a")) {
                    keysub = exam.answer1.trim();
                } else if (exam.answer.equals("B") || exam.answer.equals("b")) {
                    keysub = exam.answer2.trim();
                } else if (exam.answer.equals("C") || exam.answer.equals("c")) {
                    keysub = exam.answer3.trim();
                } else if (exam.answer.equals("D") || exam.answer.equals("d")) {
                    keysub = exam.answer4.trim();
                } else {
                    // No option matches this letter; when the question lacks this key,
                    // digPitInString throws and the question is only trimmed.
                    keysub = "|@_@|";
                }
                try {
                    exam.question = digPitInString(exam.question.trim(), keysub).trim();
                } catch (NoSubStringException | WithPitException e) {
                    exam.question = exam.question.trim();
                }
            }
        }
    }

    /**
     * Checked exceptions that let cleanExamData fall back to the trimmed question.
     */
    private class WithPitException extends Exception {

        public WithPitException(String msg) {
            super(msg);
        }

    }

    private class NoSubStringException extends Exception {

        public NoSubStringException(String msg) {
            super(msg);
        }

    }

    /**
     * Called once loading ends, whether or not exams were found; check hasVoaExams afterwards.
     */
    public interface LoadDataCallback {
        void onFinish();
    }

}

/*
 * Keeps one VOA lesson's quiz state in static fields shared by every caller: the exams picked for
 * the lesson, the current question index with its back and forward flags, three TestRecord slots
 * and the start and end times. getExamData reads exams for VoaDataManager's current lesson through
 * VoaExamOp. When fewer than three are stored, it fetches them over Volley and saves the exams and
 * vocabulary before setCurrVoaExams picks the questions. newRecord must run before
 * saveLastTestRecord, which fills and stores tr1 to tr3 and then sends the records TestRecordOp
 * returns as one JSON batch. Rows the server accepts are passed to TestRecordOp.uploadSuccess.
 */
package com.zaldenix.voa.manager;

import android.util.Log;

import com.android.volley.Request;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.mode.TestRecord;
import com.zaldenix.voa.activity.sqlite.mode.VoaExam;
import com.zaldenix.voa.activity.sqlite.mode.VoaWord;
import com.zaldenix.voa.activity.sqlite.op.TestRecordOp;
import com.zaldenix.voa.activity.sqlite.op.VoaExamOp;
import com.zaldenix.voa.activity.sqlite.op.VoaWordOp;
import com.zaldenix.voa.activity.util.JsonUtil;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.protocol.RequestUpdateTestRecords;
import com.zaldenix.voa.protocol.VoaExamRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;

/**
 * Voa 测试数据管理
 */
public class VoaTestManager {

    /**
     * Shared formatter for startTime and endTime; SimpleDateFormat keeps internal state and is not
     * thread-safe.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    public static int testStatus;
    private static VoaTestManager instance;
    private static boolean hasFormer = false;
    private static boolean hasNext = true;
    private static int currQuestionId = 0;// 当前题号
    private static List<VoaExam> currVoaExams = new ArrayList<VoaExam>();// 当前Voa测试题
    private static TestRecordOp tsOp;
    private static VoaWordOp vwOp;
    private static VoaExamOp veOp;
    public static boolean isTesting = false;
    public static String currVoaId = "";// 当前Voa测试题ID
    private static int lessonid;
    private static boolean getTestData = true;
    private static int uid;
    public static String startTime;
    public static String endTime;
    public static int costTime;
    private static boolean tr_submitted;
    private static boolean sr_submitted;

    /**
     * One record per question; newRecord creates them, and saveLastTestRecord numbers them 1 to 3
     * by slot.
     */
    public static TestRecord tr1, tr2, tr3;

    /**
     * Only sets the getTestData flag; unlike the no-argument overload, it resets no other state.
     */
    public static void newRecord(boolean gettestdata) {
        getTestData = gettestdata;
    }

    /**
     * Starts a new attempt: it stamps startTime, replaces the three records with empty ones and
     * moves the cursor back to question 0, so hasFormer is false and hasNext is true until
     * setCurrQuestion moves it. saveLastTestRecord does nothing until this has run, because it
     * needs all three records to be non-null.
     */
    public static void newRecord() {
        startTime = sdf.format(new Date());
        tr1 = new TestRecord();
        tr2 = new TestRecord();
        tr3 = new TestRecord();
        testStatus = 0;

        isTesting = true;

        currQuestionId = 0;
        costTime = 0;
        tr_submitted = false;
        sr_submitted = false;
        hasNext = true;
        hasFormer = false;

        getTestData = true;
    }

    /**
     * Does nothing unless tests are enabled and all three records exist. It stamps endTime and
     * copies the user id only when the user is logged in; otherwise uid is left as created, and
     * uploadHistoryRecords fills it in if it is 0. Each record gets the current lesson id and the
     * shared times, the records are saved locally, and then an upload of the stored records
     * starts.
     */
    public static void saveLastTestRecord() {
        if (Constant.isTestavailable()) {
            if (tr1 != null && tr2 != null && tr3 != null) {
                endTime = sdf.format(new Date());
                if (AccountManager.getInstance().checkUserLogin()) {
                    tr1.uid = Integer
                            .valueOf(AccountManager.getInstance().userId);
                    tr2.uid = Integer
                            .valueOf(AccountManager.getInstance().userId);
                    tr3.uid = Integer
                            .valueOf(AccountManager.getInstance().userId);
                }
                tr1.LessonId = VoaDataManager.getInstance().voaTemp.voaid;
                tr2.LessonId = VoaDataManager.getInstance().voaTemp.voaid;
                tr3.LessonId = VoaDataManager.getInstance().voaTemp.voaid;
                tr1.BeginTime = startTime;
                tr2.BeginTime = startTime;
                tr3.BeginTime = startTime;
                tr1.TestTime = endTime;
                tr2.TestTime = endTime;
                tr3.TestTime = endTime;
                // TestNumber comes from the slot, not from the exam's own index.
                tr1.TestNumber = 1;
                tr2.TestNumber = 2;
                tr3.TestNumber = 3;
                List<TestRecord> tRecords = new ArrayList<TestRecord>();
                tRecords.add(tr1);
                tRecords.add(tr2);
                tRecords.add(tr3);
                if (tsOp == null) {
                    tsOp = new TestRecordOp();
                }
                tsOp.saveTestRecords(tRecords);
                tr_submitted = true;
                uploadHistoryRecords(AccountManager.getInstance().userId);
            }
        }
    }

    /**
     * Loads exams for the current lesson without notifying anyone; the network path finishes
     * asynchronously, so the picked questions may appear only later.
     */
    public static void getExamData() {
        if (veOp == null) {
            veOp = new VoaExamOp();
        }

        // Stored exams are used only when at least three exist, the number setCurrVoaExams aims
        // for; otherwise the request below runs and its callback sets the exams.
        if (veOp.findDataByVoaId(VoaDataManager.getInstance().voaTemp.voaid) != null
                && veOp.findDataByVoaId(
                VoaDataManager.getInstance().voaTemp.voaid).size() >= 3) {
            setCurrVoaExams(veOp.findDataByVoaId(VoaDataManager
                    .getInstance().voaTemp.voaid));
        } else {
            requestExamData();
        }
    }

    /**
     * Same lookup as getExamData(), but listener.onExamData() runs once the exams are set: at once
     * on the stored path, or from the Volley callback. A null listener is allowed.
     */
    public static void getExamData(final OnExamData listener) {
        if (veOp == null) {
            veOp = new VoaExamOp();
        }
        if (veOp.findDataByVoaId(VoaDataManager.getInstance().voaTemp.voaid) != null
                && veOp.findDataByVoaId(
                VoaDataManager.getInstance().voaTemp.voaid).size() >= 3) {
            setCurrVoaExams(veOp.findDataByVoaId(VoaDataManager
                    .getInstance().voaTemp.voaid));
            if (listener != null) {
                listener.onExamData();
            }
        } else {
            requestExamData(listener);
        }
    }

    /**
     * Fetches exams and vocabulary for currVoaId rather than voaTemp, so currVoaId must already
     * hold the lesson's numeric id. Integer.valueOf throws NumberFormatException on an empty or
     * non-numeric id.
     */
    private static void requestExamData(final OnExamData listener) {
        // 从网络获取测试源题
        VoaExamRequest request = new VoaExamRequest(currVoaId,
                new RequestCallBack() {

                    @Override
                    public void requestResult(Request result) {
                        VoaExamRequest rs = (VoaExamRequest) result;
                        if (rs.voaExams.size() > 0) {
                            for (VoaExam type : rs.voaExams) {
                                type.voaid = Integer.valueOf(currVoaId);
                            }
                            if (veOp == null) {
                                veOp = new VoaExamOp();
                            }
                            veOp.saveData(rs.voaExams);
                            setCurrVoaExams(rs.voaExams);
                            Log.d("tag", "有测试题数据");
                        } else {
                            Log.d("tag", "没有测试题数据");
                        }
                        // The listener fires even when the response held no exams, and before the
                        // vocabulary is saved.
                        if (listener != null) {
                            listener.onExamData();
                        }
                        // 请求生词词汇
                        if (rs.voaWords.size() > 0) {
                            for (VoaWord type : rs.voaWords) {
                                type.voaid = currVoaId;
                            }
                            if (vwOp == null) {
                                vwOp = new VoaWordOp();
                            }
                            vwOp.saveData(rs.voaWords);
                            Log.d("tag", "有生词");
                        } else {
                            Log.d("tag", "没有生词");
                        }
                    }
                });
        CrashApplication.getInstance().getQueue().add(request);

    }

    /**
     * Same request as the listener variant, with no callback to the caller.
     */
    private static void requestExamData() {
        // 从网络获取测试源题
        VoaExamRequest request = new VoaExamRequest(currVoaId,
                new RequestCallBack() {

                    @Override
                    public void requestResult(Request result) {
                        VoaExamRequest rs = (VoaExamRequest) result;
                        if (rs.voaExams.size() > 0) {
                            for (VoaExam type : rs.voaExams) {
                                type.voaid = Integer.valueOf(currVoaId);
                            }
                            if (veOp == null) {
                                veOp = new VoaExamOp();
                            }
                            veOp.saveData(rs.voaExams);
                            setCurrVoaExams(rs.voaExams);
                            Log.d("tag", "有测试题数据");
                        } else {
                            Log.d("tag", "没有测试题数据");
                        }

                        // 请求生词词汇
                        if (rs.voaWords.size() > 0) {
                            for (VoaWord type : rs.voaWords) {
                                type.voaid = currVoaId;
                            }
                            if (vwOp == null) {
                                vwOp = new VoaWordOp();
                            }
                            vwOp.saveData(rs.voaWords);
                            Log.d("tag", "有生词");
                        } else {
                            Log.d("tag", "没有生词");
                        }

                    }
                });
        CrashApplication.getInstance().getQueue().add(request);
    }

    /**
     * 保存测试题
     *
     * @param mList
     */
    public static void setCurrVoaExams(List<VoaExam> mList) {
        // 从每种类型中随机获取一道，题库数目不足时候从单选中补齐
        currVoaExams.clear();
        // Picks up to three questions: two random type 1 or type 3 exams at different indexes,
        // then the first type 2 exam. If no third exam was added, it takes the first unpicked type
        // 3, and failing that a random unpicked type 1. For example, with types [1,1,3] and draws
        // at indexes 0 and 2, no spare type 3 exists, so index 1 is added. An empty mList leaves
        // no questions.
        Random random = new Random();
        // Stays -1 when the first draw is skipped, so the exclusions below then match no real
        // index.
        int ra = -1;
        // Each random pick runs only while an exam that it may take is left, so a short list
        // gives fewer questions instead of an endless loop.
        if (canPick(mList, "1", "3")) {
            do {
                ra = random.nextInt(mList.size());
            } while (!mList.get(ra).testType.equals("1")
                    && !mList.get(ra).testType.equals("3"));
            currVoaExams.add(mList.get(ra));
        }
        // Index of the first pick, which the later draws must avoid.
        int ra1 = ra;
        if (canPick(mList, "1", "3")) {
            do {
                ra = random.nextInt(mList.size());
            } while ((!mList.get(ra).testType.equals("1")
                    && !mList.get(ra).testType.equals("3")) || ra1 == ra);
            currVoaExams.add(mList.get(ra));
        }
        // Index of the second pick; it equals ra1 when the second draw was skipped.
        int ra2 = ra;

        for (VoaExam type : mList) {
            if (type.testType.equals("2")) {
                currVoaExams.add(type);
                break;
            }
        }

        // Size 2 means one slot is still open, either because no type 2 exam exists or because
        // only one type 1 or type 3 exam could be drawn.
        if (currVoaExams.size() == 2) {
            for (VoaExam type : mList) {
                if (type.testType.equals("3") && !currVoaExams.contains(type)) {
                    currVoaExams.add(type);
                    break;
                }
            }
        }

        // canPick confirms that an unpicked type 1 exists before the loop draws one at an index
        // other than both earlier picks.
        if (currVoaExams.size() == 2 && canPick(mList, "1")) {
            do {
                ra = random.nextInt(mList.size());
            } while (!mList.get(ra).testType.equals("1") || ra1 == ra
                    || ra2 == ra);
            currVoaExams.add(mList.get(ra));
        }
    }

    /** Whether mList holds an exam of one of the types that is not among currVoaExams yet. */
    private static boolean canPick(List<VoaExam> mList, String... types) {
        for (VoaExam exam : mList) {
            // contains uses VoaExam.equals, so "already picked" follows whatever equality that
            // class defines.
            if (Arrays.asList(types).contains(exam.testType) && !currVoaExams.contains(exam)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获得当前Voa测试题
     *
     * @return
     */
    public static List<VoaExam> getCurrVoaExams() {

        // When a current lesson exists, the static list is replaced by every exam stored for it,
        // not only the subset setCurrVoaExams picked. currVoaId is set here as well, which the
        // network requests depend on.
        if (VoaDataManager.getInstance().voaTemp != null) {
            currVoaId = VoaDataManager.getInstance().voaTemp.voaid + "";
            if (veOp == null) {
                veOp = new VoaExamOp();
            }
            currVoaExams = veOp.findDataByVoaId(VoaDataManager
                    .getInstance().voaTemp.voaid);
        }

        // findDataByVoaId may return null, so callers get an empty list instead.
        return currVoaExams != null ? currVoaExams : new ArrayList<VoaExam>();
    }

    /**
     * 获得当前题
     *
     * @return
     */
    public static VoaExam getCurrVoaExam() {
        // currQuestionId must be below the list size; otherwise List.get throws
        // IndexOutOfBoundsException.
        return currVoaExams != null ? currVoaExams.get(currQuestionId) : null;
    }

    public static boolean hasFormer() {
        return hasFormer;
    }

    public static boolean hasNext() {
        return hasNext;
    }

    /**
     * 获得当前题号
     *
     * @return
     */
    public static int getCurrQuestionId() {
        // Recomputes the navigation flags for a three-question test: question 0 has only a next, 1
        // has both, and 2 has only a former. Any other id leaves the flags as they were.
        if (currQuestionId == 0) {
            hasFormer = false;
            hasNext = true;
        } else if (currQuestionId == 1) {
            hasFormer = true;
            hasNext = true;
        } else if (currQuestionId == 2) {
            hasFormer = true;
            hasNext = false;
        }
        return currQuestionId;
    }

    /**
     * 设置当前题号
     *
     * @param questionId
     */
    public static void setCurrQuestion(int questionId) {
        // Routes through getCurrQuestionId so that hasFormer and hasNext match the new id.
        currQuestionId = questionId;
        getCurrQuestionId();
    }

    /**
     * Takes the same steps as uploadHistoryRecords, without the log line.
     */
    public static void uploadHistoryTestRecords(int uid) {
        if (tsOp == null) {
            tsOp = new TestRecordOp();
        }
        tsOp.clearTestRecords();

        ArrayList<TestRecord> trecords = tsOp.findAllTestRecords();

        if (!trecords.isEmpty()) {
            ArrayList<TestRecord> transformedRecords = new ArrayList<TestRecord>();
            String jString;
            try {
                for (TestRecord testRecord : trecords) {
                    TestRecord tRecord = new TestRecord();

                    // Records saved while logged out keep uid 0 and are sent under the uid passed
                    // in; for example, a stored uid of 0 with an argument of 42 goes up as 42.
                    if (testRecord.uid == 0) {
                        tRecord.uid = uid;
                    } else {
                        tRecord.uid = testRecord.uid;
                    }

                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    tRecord.BeginTime = testRecord.BeginTime;
                    tRecord.TestTime = testRecord.TestTime;
                    tRecord.UserAnswer = testRecord.UserAnswer;
                    tRecord.LessonId = testRecord.LessonId;
                    tRecord.TestNumber = testRecord.TestNumber;
                    tRecord.RightAnswer = testRecord.RightAnswer;
                    tRecord.AnswerResult = testRecord.AnswerResult;
                    transformedRecords.add(tRecord);
                }
                jString = JsonUtil
                        .buildJsonForTestRecord(transformedRecords);

                uploadTestRecord(trecords, jString);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the records TestRecordOp still holds after clearTestRecords as one JSON batch. Each
     * record is copied, so a missing uid can be filled in without changing the stored rows. An
     * empty store sends nothing, and a JSONException is printed and the upload skipped.
     */
    public static void uploadHistoryRecords(int uid) {
        // 上传本地历史记录 从testrecordOp获得
        Log.e("uploadHistoryRecords", "uploadHistoryRecords########");
        if (tsOp == null) {
            tsOp = new TestRecordOp();
        }
        // 先把上传过的测试记录删除
        tsOp.clearTestRecords();
        // 需要上传的历史记录
        ArrayList<TestRecord> trecords = tsOp.findAllTestRecords();

        if (!trecords.isEmpty()) {
            ArrayList<TestRecord> transformedRecords = new ArrayList<TestRecord>();
            String jString;
            try {
                for (TestRecord testRecord : trecords) {
                    TestRecord tRecord = new TestRecord();

                    if (testRecord.uid == 0) {
                        tRecord.uid = uid;
                    } else {
                        tRecord.uid = testRecord.uid;
                    }

                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    tRecord.BeginTime = testRecord.BeginTime;
                    tRecord.TestTime = testRecord.TestTime;
                    tRecord.UserAnswer = testRecord.UserAnswer;
                    tRecord.LessonId = testRecord.LessonId;
                    tRecord.TestNumber = testRecord.TestNumber;
                    tRecord.RightAnswer = testRecord.RightAnswer;
                    tRecord.AnswerResult = testRecord.AnswerResult;
                    transformedRecords.add(tRecord);
                }
                jString = JsonUtil
                        .buildJsonForTestRecord(transformedRecords);

                // The stored records, not the copies, go to the callback, so uploadSuccess
                // receives the local rows.
                uploadTestRecord(trecords, jString);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues the upload on the app-wide Volley queue. Only a successful response passes the
     * records to uploadSuccess; a failed one does nothing.
     */
    private static void uploadTestRecord(final ArrayList<TestRecord> records,
                                         String jsonString) {
        Log.e("uploadTestRecord", "uploadTestRecord@@@@@@");
        RequestUpdateTestRecords request = new RequestUpdateTestRecords(
                jsonString, new RequestCallBack() {

            @Override
            public void requestResult(Request result) {
                RequestUpdateTestRecords response = (RequestUpdateTestRecords) result;
                Log.e("response",
                        response.isRequestSuccessful() + "*******");
                if (response.isRequestSuccessful()) {
                    if (tsOp == null) {
                        tsOp = new TestRecordOp();
                    }
                    // 处理成功上传的测试记录
                    tsOp.uploadSuccess(records);
                }
            }

        });

        CrashApplication.getInstance().getQueue().add(request);
    }

    /**
     * Callback for getExamData(OnExamData); it fires once exam loading ends, whether or not any
     * exams arrived.
     */
    public interface OnExamData {
        public void onExamData();
    }

}

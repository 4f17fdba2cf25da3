package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.Requester;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LibraryData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * School mode, the classroom app's quiz requests to the LMS server as its quiz screens make them:
 * a quiz saved in the editor goes into the lesson's module, the lesson's list gives it and its
 * package comes down with the questions; an edit is saved in place; the quiz and one of its
 * questions are copied to the quiz bank.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolQuizServerTest {

    private final LessonRig rig = new LessonRig(RuntimeEnvironment.getApplication());
    private LmsServer lms;

    @Before
    public void startLmsServer() throws Exception {
        lms = new LmsServer().start(0);
    }

    @After
    public void stop() {
        rig.tearDown();
        lms.stop();
        // The quiz client keeps the server it first read, so the next test's one reads its server.
        ReflectionHelpers.setStaticField(QuizServer.class, "sInstance", null);
    }

    /** Quiz.json as the editor writes it for the server, packed as the editor packs it. */
    static File quizPackage(QuizData quiz, List<Integer> deleted) throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), quiz.getTitle() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("Quiz.json"));
            out.write(QuizJsonParser.jsonStringForCreateQuiz(quiz, deleted).getBytes("UTF-8"));
            out.closeEntry();
        }
        return zip;
    }

    /** The server's answer to a request of the app's quiz client. */
    static QuizResponseObject answer(java.util.function.Consumer<Requester.IResultHandler> request) throws Exception {
        Object[] got = new Object[1];
        request.accept((command, result, tag) -> got[0] = result);
        Object result = LessonRig.waitFor(() -> got[0], false);
        assertTrue(String.valueOf(result), result instanceof QuizResponseObject);
        return (QuizResponseObject) result;
    }

    /** The server's reply to an upload of the app's quiz client. */
    static String uploaded(java.util.function.Consumer<IOnUploadListener> upload) throws Exception {
        String[] reply = new String[1];
        upload.accept((requestId, type, status, progress, e, tag) -> {
            if (status == IOnUploadListener.Status.DONE || status == IOnUploadListener.Status.STOPPED) {
                reply[0] = String.valueOf(tag);
            }
        });
        return LessonRig.waitFor(() -> reply[0], false);
    }

    /** Uploads a quiz as the editor opened from the lesson saves it, into the module; returns its id. */
    static int uploadedIntoModule(QuizServer server, QuizData quiz, LmsData.Module module) throws Exception {
        RequestParam params = new RequestParam();
        params.addParam("categoryType", "3");
        params.addParam("moduleId", String.valueOf(module.moduleId));
        File zip = quizPackage(quiz, null);
        String reply = uploaded(listener -> server.requestCreateQuizPoll(zip.getPath(), listener, params));
        return new Gson().fromJson(reply, QuizResponseObject.class).getQuiz().getId();
    }

    @Test
    public void quizFromTheEditorIsGivenInTheLessonEditedAndCopiedToTheQuizBank() throws Exception {
        LmsData.Member teacher = lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER);
        LmsData.Course course = lms.data.addCourse(teacher, "Science");
        LmsData.Module module = lms.data.addModule(course, "Planets");
        rig.signedInAtLms(lms, teacher);
        QuizServer server = QuizServer.getInstance(rig.app);

        QuestionData trueFalse = new QuestionData(-1, "Sun", "The sun is a star.", "", null, 3, 1);
        trueFalse.addBooleanExample();
        trueFalse.setBooleanExample(true);
        ArrayList<ExampleData> planets = new ArrayList<>();
        planets.add(new ExampleData().setOrderNo(1).setDescription("Mars").setIsCorrect(false));
        planets.add(new ExampleData().setOrderNo(2).setDescription("Jupiter").setIsCorrect(true));
        QuestionData largest = new QuestionData(-1, "Largest", "Which planet is the largest?", "", planets, 3, 2);
        QuizData quiz = new QuizData(-1, "Planets quiz", "Two questions", 5, 0, 1);
        quiz.addQuestion(trueFalse);
        quiz.addQuestion(largest);

        // Saved in the editor opened from the lesson: uploaded into the module.
        int quizId = uploadedIntoModule(server, quiz, module);
        assertEquals("Planets quiz", lms.data.moduleQuizzes.get(quizId).title);

        // The lesson's quiz list gives it, ready; fetched by id, its package comes down with both
        // questions, each with the id the server gave it.
        QuizResponseObject list = answer(cb -> server.requestQuizzesByModule(module.moduleId, cb));
        assertEquals(quizId, list.getQuizPollList().get(0).getQuizId());
        assertEquals(1, list.getQuizPollList().get(0).getQuizState());
        QuizData got = download(answer(cb -> server.requestGetQuiz(quizId, cb)).getQuiz());
        assertEquals(2, got.getQuestionCount());
        assertEquals("Which planet is the largest?", got.getQuestion(1).getQuestionText());
        assertTrue(got.getQuestion(1).isExampleCorrect(1));
        int sunId = got.getQuestion(0).getQuestionId();
        int largestId = got.getQuestion(1).getQuestionId();
        assertNotEquals(sunId, largestId);

        // Edited: the title and the first question change, the second goes.
        got.setTitle("Planets, short");
        got.getQuestion(0).setQuestionText("The sun is the nearest star.");
        got.getQuestionList().remove(1);
        File edited = quizPackage(got, Collections.singletonList(largestId));
        uploaded(listener -> server.requestEditQuizPoll(edited.getPath(), listener));
        assertEquals("Planets, short", lms.data.moduleQuizzes.get(quizId).title);
        QuizData again = download(answer(cb -> server.requestGetQuiz(quizId, cb)).getQuiz());
        assertEquals(1, again.getQuestionCount());
        assertEquals(sunId, again.getQuestion(0).getQuestionId());
        assertEquals("The sun is the nearest star.", again.getQuestion(0).getQuestionText());

        // Started from the lesson's list.
        answer(cb -> server.requestUpdateQuizStatus("{\"quiz\":{\"quizId\":" + quizId + ",\"quizState\":2}}", cb));
        assertEquals(2, lms.data.moduleQuizzes.get(quizId).state);

        // The editor's copy to the quiz bank names no folder: it lands in the my box's root, and so
        // does the question the preview copies.
        answer(cb -> server.requestCopyQuiz(-1, -1, quizId, cb));
        answer(cb -> server.requestCopyQuestion("{\"questions\":[{\"questionId\":" + sunId + "}]}", cb));
        LibraryData.Category bank = lms.data.library.root(LibraryData.MY_BOX, LibraryData.QUIZ_BANK, teacher.id);
        assertEquals("Planets, short", lms.data.library.quizzesIn(bank.id).get(0).title);
        assertEquals("The sun is the nearest star.", lms.data.library.questionsIn(bank.id).get(0).bodyText);
    }

    @Test
    public void anOXPollSavedInTheEditorIsUploadedIntoTheLessonsModule() throws Exception {
        LmsData.Member teacher = lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER);
        LmsData.Module module = lms.data.addModule(lms.data.addCourse(teacher, "Science"), "Planets");
        rig.signedInAtLms(lms, teacher);
        ReflectionHelpers.setStaticField(QuizServer.class, "sInstance", null);

        // An O/X poll question has no right answer, so it carries no boolean example.
        QuizData poll = new QuizData(-1, "Lunch poll", "One question", 0, 0, 2);
        poll.addQuestion(new QuestionData(-1, "Lunch", "Was lunch good?", "", null, 2, 1));
        int pollId = uploadedIntoModule(QuizServer.getInstance(rig.app), poll, module);
        assertEquals("Lunch poll", lms.data.moduleQuizzes.get(pollId).title);
    }

    @Test
    public void aQuizPackageCutShortInTransferIsReportedAsFailed() throws Exception {
        LmsData.Member teacher = lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER);
        LmsData.Module module = lms.data.addModule(lms.data.addCourse(teacher, "Science"), "Planets");
        rig.signedInAtLms(lms, teacher);
        ReflectionHelpers.setStaticField(QuizServer.class, "sInstance", null);
        QuizServer server = QuizServer.getInstance(rig.app);

        QuestionData sun = new QuestionData(-1, "Sun", "The sun is a star.", "", null, 3, 1);
        sun.addBooleanExample();
        sun.setBooleanExample(true);
        QuizData quiz = new QuizData(-1, "Planets quiz", "One question", 5, 0, 1);
        quiz.addQuestion(sun);
        int quizId = uploadedIntoModule(server, quiz, module);

        // The package comes down cut off inside its first entry: the list is told it failed.
        QuizData listed = answer(cb -> server.requestGetQuiz(quizId, cb)).getQuiz();
        String url = lms.data.moduleQuizzes.get(quizId).fileUrl;
        lms.data.files.put(url, Arrays.copyOf(lms.data.files.get(url), 48));
        assertEquals("failed", received(listed));
    }

    /** Downloads and unpacks a quiz's package as the lesson's quiz list does. */
    static QuizData download(QuizData quiz) throws Exception {
        Object result = received(quiz);
        assertTrue(String.valueOf(result), result instanceof QuizData);
        return (QuizData) result;
    }

    /** What the lesson's quiz list is told of a quiz's download: the quiz, "no quiz" or "failed". */
    static Object received(QuizData quiz) throws Exception {
        new File(Environment.getExternalStorageDirectory(), "Samsung School").mkdirs();
        Object[] got = new Object[1];
        new QuizReceiver(RuntimeEnvironment.getApplication()).downloadQuiz(quiz.getId(), RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD, quiz.getFileUrl()),
                new QuizReceiver.IQuizReceiveObserver() {
                    @Override
                    public void quizReceiveFinished(QuizData data) {
                        got[0] = data == null ? "no quiz" : data;
                    }

                    @Override
                    public void quizReceiveFailed() {
                        got[0] = "failed";
                    }
                });
        return LessonRig.waitFor(() -> got[0], false);
    }
}

package com.nortazo.classes;

import com.nortazo.model.AppReading;
import com.nortazo.model.Question;
import com.nortazo.model.StudyZoneData;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory lists that one screen hands to the next within the process: the study-zone PDFs, the
 * loaded readings, the questions of the test about to start and the per-question results of the
 * last submitted test. Nothing is persisted. Each setter keeps its own copy of the list, and the
 * getters never return null.
 */
public class SharedData {

    private static ArrayList<StudyZoneData> pdfStudyZoneData = new ArrayList<>();
    private static ArrayList<AppReading> appReadingList = new ArrayList<>();
    private static ArrayList<Question> questions = new ArrayList<>();
    private static ArrayList<Question> resultList = new ArrayList<>();

    public static synchronized void clearPdfData() {
        pdfStudyZoneData = new ArrayList<>();
    }

    public static synchronized void setPdfStudyZoneData(List<StudyZoneData> list) {
        pdfStudyZoneData = copyOf(list);
    }

    public static synchronized ArrayList<StudyZoneData> getPdfStudyZoneData() {
        return pdfStudyZoneData;
    }

    public static synchronized void setAppReadingList(List<AppReading> list) {
        appReadingList = copyOf(list);
    }

    public static synchronized ArrayList<AppReading> getAppReadingList() {
        return appReadingList;
    }

    public static synchronized void setQuestions(List<Question> list) {
        questions = copyOf(list);
    }

    /**
     * Always an ArrayList, because StartTestActivity saves it with putParcelableArrayList.
     */
    public static synchronized ArrayList<Question> getQuestions() {
        return questions;
    }

    /**
     * Replaces the list rather than emptying it, so a screen still holding the old list keeps it.
     */
    public static synchronized void clearQuestionList() {
        questions = new ArrayList<>();
    }

    public static synchronized void setResultList(List<Question> list) {
        resultList = copyOf(list);
    }

    public static synchronized ArrayList<Question> getResultList() {
        return resultList;
    }

    private static <T> ArrayList<T> copyOf(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }
}

/*
 * Bundles what a questionnaire view needs: the sheet (qid), the chat, the patient, and the flags
 * canWrite, isApp and colorWarn. All of these are fixed at construction except colorWarn, which
 * can be changed later through its setter.
 */
package renlaro.com.im.library.bean;

/**
 * What the questionnaire item views share: which sheet is shown and how it may be used.
 */
public class QuestionBaseBean {
    private String qid;
    private String chatid;
    private boolean canWrite;
    private boolean isApp;
    private boolean colorWarn;
    private String patientId;

    public QuestionBaseBean(String qid, String chatid, boolean canWrite, boolean isApp, boolean colorWarn, String patientId) {
        this.qid = qid;
        this.chatid = chatid;
        this.canWrite = canWrite;
        this.isApp = isApp;
        this.colorWarn = colorWarn;
        this.patientId = patientId;
    }

    public boolean isCanWrite() {
        return canWrite;
    }

    public boolean isApp() {
        return isApp;
    }

    public boolean isColorWarn() {
        return colorWarn;
    }

    public void setColorWarn(boolean colorWarn) {
        this.colorWarn = colorWarn;
    }
}

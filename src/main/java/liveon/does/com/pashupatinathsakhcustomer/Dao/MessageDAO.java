package liveon.does.com.pashupatinathsakhcustomer.Dao;

/**
 * Holds one member message; msgdate is kept already formatted for display and msgpic as a full
 * picture URL, or "" when the message has none.
 */
public class MessageDAO {

    private String msgid, title, msgdesc, msgpic, msgdate;

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsgdesc() {
        return msgdesc;
    }

    public void setMsgdesc(String msgdesc) {
        this.msgdesc = msgdesc;
    }

    public String getMsgpic() {
        return msgpic;
    }

    /**
     * "" means no picture, so readers should check for empty as well as null before loading.
     */
    public void setMsgpic(String msgpic) {
        this.msgpic = msgpic;
    }

    public String getMsgdate() {
        return msgdate;
    }

    /**
     * Stored as given. Nothing here reformats the date.
     */
    public void setMsgdate(String msgdate) {
        this.msgdate = msgdate;
    }
}

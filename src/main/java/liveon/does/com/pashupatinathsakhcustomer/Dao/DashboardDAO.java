/*
 * Carries one dashboard menu entry as six string fields, each with a getter and setter that store
 * and return the value unchanged.
 */
package liveon.does.com.pashupatinathsakhcustomer.Dao;

public class DashboardDAO {
    private String menu_id,menu_icon,menu_name,menu_hname,menu_status,action_name;

    /**
     * action_name is stored as given; nothing here maps it to a screen or checks its value.
     */
    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    /**
     * menu_status is free text here; whatever its values mean is decided by the code that reads
     * it.
     */
    public String getMenu_status() {
        return menu_status;
    }

    public void setMenu_status(String menu_status) {
        this.menu_status = menu_status;
    }



    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getMenu_icon() {
        return menu_icon;
    }

    public void setMenu_icon(String menu_icon) {
        this.menu_icon = menu_icon;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getMenu_hname() {
        return menu_hname;
    }

    public void setMenu_hname(String menu_hname) {
        this.menu_hname = menu_hname;
    }

}

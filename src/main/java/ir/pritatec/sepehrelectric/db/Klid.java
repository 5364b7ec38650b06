/*
 * Sugar ORM entity saved as one table row, with each annotated field mapped to the column named in
 * its annotation. Values go in through the setters or public fields. Rows are written and read
 * with the methods inherited from SugarRecord, which also supplies the row id.
 */
package ir.pritatec.sepehrelectric.db;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

/**
 * The annotation marks the class as a table that Sugar maps and creates.
 */
@Table
public class Klid extends SugarRecord {

    @Column(name = "mobile")
    public String mobile;

    @Column(name = "web")
    public int web;

    @Column(name = "ssid")
    public String ssid;

    @Column(name = "pass")
    public String pass;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getWeb() {
        return web;
    }

    public void setWeb(int web) {
        this.web = web;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    /**
     * Declared unique in the table schema, so each stored row needs a distinct KlidID. It is
     * separate from the inherited row id.
     */
    @Column(name = "KlidID")
    @Unique
    public long KlidID;

    @Column(name = "name")
    public String name;

    @Column(name = "Description")
    public String Description;

    @Column(name = "pic")
    public String pic;

    @Column(name = "Active")
    public int Active;

    @Column(name = "Version")
    public int Version;

    /**
     * Despite its name, this getter and the setter below read and write KlidID; there is no
     * separate product ID field.
     */
    public long getProductID() {
        return KlidID;
    }

    public void setProductID(long productID) {
        this.KlidID = productID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getActive() {
        return Active;
    }

    public void setActive(int active) {
        Active = active;
    }

    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

}

/*
 * Sugar ORM entity for one stored row whose annotated fields map to named columns, each with a
 * getter and setter. The time value is kept as text, so any parsing or ordering by time happens
 * outside this class.
 */
package ir.pritatec.sepehrelectric.db;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

@Table
public class Tanzim extends SugarRecord {

    /**
     * Unique in the table schema and separate from the row id that SugarRecord supplies.
     */
    @Column(name = "TanzimID")
    @Unique
    public long TanzimID;

    public long getTanzimID() {
        return TanzimID;
    }

    public void setTanzimID(long tanzimID) {
        TanzimID = tanzimID;
    }

    /**
     * Text column stored exactly as set, with no date format checked here.
     */
    @Column(name = "time")
    public String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Plain int column, zero until set.
     */
    @Column(name = "type")
    public int type;

    @Column(name = "mobile")
    public String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Declared after its accessors; field position does not affect the column mapping.
     */
    @Column(name = "data")
    public String data;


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

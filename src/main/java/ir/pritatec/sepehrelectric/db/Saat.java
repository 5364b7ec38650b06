/*
 * Sugar ORM entity for one stored row, with each field bound to a named column and wrapped in
 * getters and setters. Values are set through the accessors or public fields and persisted with
 * the save methods inherited from SugarRecord.
 */
package ir.pritatec.sepehrelectric.db;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

@Table
public class Saat extends SugarRecord {

    /**
     * The Java field IID maps to column IDD, so raw SQL must use the column name; this field has
     * no accessors.
     */
    @Column(name = "IDD")
    public long IID;

    @Column(name = "mobile")
    public String mobile;

    @Column(name = "type")
    public int type;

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
     * Declared after its accessors; field order has no effect on the column mapping.
     */
    @Column(name = "data")
    public String data;

    /**
     * Unique in the table schema and separate from the row id inherited from SugarRecord.
     */
    @Column(name = "SaatID")
    @Unique
    public long SaatID;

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

    public long getSaatID() {
        return SaatID;
    }

    public void setSaatID(long saatID) {
        this.SaatID = saatID;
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

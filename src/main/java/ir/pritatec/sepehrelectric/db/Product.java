/*
 * Sugar ORM entity storing one row per product, with every field mapped to an explicitly named
 * column and exposed through plain getters and setters. Rows are saved and loaded through the
 * methods SugarRecord provides. ProductID is a unique key kept alongside the inherited row id.
 */
package ir.pritatec.sepehrelectric.db;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

@Table
public class Product extends SugarRecord {
    /**
     * Unique column, so two saved rows cannot share a ProductID value.
     */
    @Column(name = "ProductID")
    @Unique
    public long ProductID;

    @Column(name = "name")
    public String name;

    @Column(name = "Description")
    public String Description;

    @Column(name = "pic")
    public String pic;

    @Column(name = "RegisterCode")
    public String RegisterCode;

    @Column(name = "Register")
    public int Register;

    /**
     * Stored as a long column; it is zero until set.
     */
    @Column(name = "Number")
    public long Number;

    @Column(name = "Active")
    public int Active;

    @Column(name = "Version")
    public int Version;

    /**
     * The empty public constructor lets Sugar ORM build instances reflectively when it reads rows
     * back.
     */
    public Product() {
    }


    public long getProductID() {
        return ProductID;
    }

    public void setProductID(long productID) {
        this.ProductID = productID;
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

    public String getRegisterCode() {
        return RegisterCode;
    }

    public void setRegisterCode(String registerCode) {
        RegisterCode = registerCode;
    }

    public int getRegister() {
        return Register;
    }

    public void setRegister(int register) {
        Register = register;
    }

    public long getNumber() {
        return Number;
    }

    public void setNumber(long number) {
        Number = number;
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

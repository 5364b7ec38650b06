/*
 * Gathers the values of one shop-creation form in a single mutable object: thirty package-private
 * fields covering personal and licence text, shop contact text, type ids, delivery flags and a
 * location pair. Each field has one getter/setter pair that stores or returns the value exactly as
 * given, with no validation, trimming or conversion. The Time* values are kept as Strings, so
 * their format is whatever the caller supplies. Unset Strings read as null, ints as 0 and booleans
 * as false, so a reader cannot tell an unset id from an explicit 0.
 */
package ir.pritatec.sepehrelectric.ItemRecive;

public class CreateShopItem {

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    /**
     * Field declarations are split between this spot, shenaseSenfi, parvane and the block further
     * down.
     */
    String Mobile;

    public String getShenaseSenfi() {
        return shenaseSenfi;
    }

    public void setShenaseSenfi(String shenaseSenfi) {
        this.shenaseSenfi = shenaseSenfi;
    }

    String shenaseSenfi;

public String getParvane() {
        return parvane;
    }

    public void setParvane(String parvane) {
        this.parvane = parvane;
    }

    String parvane;

public String getTimeSodur() {
        return TimeSodur;
    }

    public void setTimeSodur(String timeSodur) {
        TimeSodur = timeSodur;
    }

    public String getTimeEngheza() {
        return TimeEngheza;
    }

    public void setTimeEngheza(String timeEngheza) {
        TimeEngheza = timeEngheza;
    }

    public int getTypeActivity() {
        return TypeActivity;
    }

    public void setTypeActivity(int typeActivity) {
        TypeActivity = typeActivity;
    }

    public String getNameUser() {
        return NameUser;
    }

    public void setNameUser(String nameUser) {
        NameUser = nameUser;
    }

    public String getShenasname() {
        return Shenasname;
    }

    public void setShenasname(String shenasname) {
        Shenasname = shenasname;
    }

    public String getMahaleSodur() {
        return MahaleSodur;
    }

    public void setMahaleSodur(String mahaleSodur) {
        MahaleSodur = mahaleSodur;
    }



    /**
     * The remaining fields sit in one block; their accessor pairs appear partly above (TimeSodur
     * through MahaleSodur) and partly below.
     */
    String TimeSodur;
    String TimeEngheza;
    /**
     * Left at 0 when the setter is never called, which is the same value a caller might pass on
     * purpose.
     */
    int TypeActivity ;
    String NameUser;
    String Shenasname;
    String MahaleSodur;
    String TimeBearthday;
    String FatherName;
    String NathnalCode;
    /**
     * TypeShopID, TypeGroupShopID and CourrierTypeID are plain ints with no range check; a choice
     * that is never made stays 0.
     */
    int TypeShopID;
    boolean ISmultiPurpose;
    int TypeGroupShopID;
    String NameShop;
    String TelephonShop;
    String FaxShop;
    String EmailShop;
    String WebShop;
    /**
     * hasCourrier and CourrierTypeID are separate fields; nothing here clears the type id when the
     * flag is false.
     */
    boolean hasCourrier;
    int CourrierTypeID;
    /**
     * Held as a String, so its unit and format are set by the caller, not by this class.
     */
    String FreeCourierRange;
    /**
     * XLocation and YLocation are longs and hold integers only, so any fractional value must be
     * scaled or rounded by the caller before it is stored.
     */
    long XLocation;
    long YLocation;
    String SpetialService;
    /**
     * hasCourrier, HasPersonalDileviry and HasPost are independent booleans; more than one may be
     * true at the same time.
     */
    boolean HasPersonalDileviry;
    boolean HasPost;
    /**
     * Kept as text with no format check; imageResourceId is a separate int and is not derived from
     * it.
     */
    String LicenseImageUrl;
    int imageResourceId;

    public String getTimeBearthday() {
        return TimeBearthday;
    }

    public void setTimeBearthday(String timeBearthday) {
        TimeBearthday = timeBearthday;
    }

    public String getFatherName() {
        return FatherName;
    }

    public void setFatherName(String fatherName) {
        FatherName = fatherName;
    }

    public String getNathnalCode() {
        return NathnalCode;
    }

    public void setNathnalCode(String nathnalCode) {
        NathnalCode = nathnalCode;
    }

    public int getTypeShopID() {
        return TypeShopID;
    }

    public void setTypeShopID(int typeShopID) {
        TypeShopID = typeShopID;
    }

    public boolean isISmultiPurpose() {
        return ISmultiPurpose;
    }

    public void setISmultiPurpose(boolean ISmultiPurpose) {
        this.ISmultiPurpose = ISmultiPurpose;
    }

    public int getTypeGroupShopID() {
        return TypeGroupShopID;
    }

    public void setTypeGroupShopID(int typeGroupShopID) {
        TypeGroupShopID = typeGroupShopID;
    }

    public String getNameShop() {
        return NameShop;
    }

    public void setNameShop(String nameShop) {
        NameShop = nameShop;
    }

    public String getTelephonShop() {
        return TelephonShop;
    }

    public void setTelephonShop(String telephonShop) {
        TelephonShop = telephonShop;
    }

    public String getFaxShop() {
        return FaxShop;
    }

    public void setFaxShop(String faxShop) {
        FaxShop = faxShop;
    }

    public String getEmailShop() {
        return EmailShop;
    }

    public void setEmailShop(String emailShop) {
        EmailShop = emailShop;
    }

    public String getWebShop() {
        return WebShop;
    }

    public void setWebShop(String webShop) {
        WebShop = webShop;
    }

    public boolean isHasCourrier() {
        return hasCourrier;
    }

    public void setHasCourrier(boolean hasCourrier) {
        this.hasCourrier = hasCourrier;
    }

    public int getCourrierTypeID() {
        return CourrierTypeID;
    }

    public void setCourrierTypeID(int courrierTypeID) {
        CourrierTypeID = courrierTypeID;
    }

    public String getFreeCourierRange() {
        return FreeCourierRange;
    }

    public void setFreeCourierRange(String freeCourierRange) {
        FreeCourierRange = freeCourierRange;
    }

    public long getXLocation() {
        return XLocation;
    }

    public void setXLocation(long XLocation) {
        this.XLocation = XLocation;
    }

    public long getYLocation() {
        return YLocation;
    }

    public void setYLocation(long YLocation) {
        this.YLocation = YLocation;
    }

    public String getSpetialService() {
        return SpetialService;
    }

    public void setSpetialService(String spetialService) {
        SpetialService = spetialService;
    }

    public boolean isHasPersonalDileviry() {
        return HasPersonalDileviry;
    }

    public void setHasPersonalDileviry(boolean hasPersonalDileviry) {
        HasPersonalDileviry = hasPersonalDileviry;
    }

    public boolean isHasPost() {
        return HasPost;
    }

    public void setHasPost(boolean hasPost) {
        HasPost = hasPost;
    }

    public String getLicenseImageUrl() {
        return LicenseImageUrl;
    }

    public void setLicenseImageUrl(String licenseImageUrl) {
        LicenseImageUrl = licenseImageUrl;
    }



    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }
}

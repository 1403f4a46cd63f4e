/*
 * Groups fixed display strings as public static arrays, with no methods or other state. Entries
 * are reached by array index, so inserting or reordering entries changes which text appears
 * wherever an index is used. The final modifier fixes only the array references; elements can
 * still be overwritten at run time, and every reader would see the change.
 */
package unnamed;

/**
 * Static UI string tables (Thai).
 */
public final class TextTables {

    public static final String[] gameNames = new String[]{"หมากรุกจีน", "โอ-เอกซ์"};
    public static final String[] playerCountLabels = new String[]{"2 คนเท่านั้น", "3 คน", "4 คน"};

    public static final String[] levelLabels = new String[]{"ระดับผู้เล่น  ", "ระดับฟาร์ม: ", "ระดับ ", "ระดับตกปลา  "};
    public static final String[] poseNames = new String[]{"กระโดด", "นอน", "นั่ง", "คุกเข่า"};
    public static final String[] roomTypes = new String[]{"ห้องทั่วไป", "ห้องระดับกลาง", "ห้องระดับสูง"};

    public static final String[][] optionLabels = new String[][]{
        {"แสดง", "ซ่อน", "ชื่อ"},
        {"แสดง", "ซ่อน", "แสดงทาง"},
        {"", "", "เสียง"},
        {"GPRS", "WIFI", "การเชื่อมต่อ"}
    };

    public static final String[] areaNames = new String[]{"หมู่บ้าน", "เขตตกปลา", "ย่านกลางเมือง", "สวนสาธารณะ", "ย่านไฮโซ", "ย่านชานเมือง", "ฟาร์ม"};

    public static final String[] loginLabels = new String[]{"ล็อกอิน", "ล็อกอิน"};
    public static final String[] registerLabels = new String[]{"ลงทะเบียนผู้เล่นใหม่", "ลงทะเบียนผู้เล่นใหม่"};
    public static final String[] statLabels = new String[]{"ระดับ: ", "เป็นมิตร", "ก้าวร้าว", "ค่าบุคลิก", "ความสุข", "สุขภาพ"};

    public static final String[] moneyActions = new String[]{"เติมเงิน", "โอนเงิน", "ตัวเอง"};

    public static final String[] transferDirections = new String[]{"บัญชีหลักไปบัญชีฟาร์ม", "บัญชีฟาร์มไปบัญชีหลัก"};

    public static final String[] genders = new String[]{"ชาย", "หญิง"};
    public static final String[] volumeLevels = new String[]{"เบา", "ปกติ", "ดัง"};

    public static final String[] passwordErrors = new String[]{"คุณไม่ได้ ", "คุณยังไม่ได้กรอกรหัสผ่าน", "รหัสผ่านซ้ำของเดิม"};
    public static final String[] effectNames = new String[]{"ดอกไม้ร่วง", "หัวใจบิน"};

    public static final String[] cardLabels = new String[]{"ยังไม่ได้กรอกรหัสบัตร", "ยังไม่ได้กรอกหมายเลขบัตร", "รหัสบัตร:", "หมายเลขบัตร:"};

    /**
     * Each path starts with a slash, the form Class.getResourceAsStream treats as absolute from
     * the classpath root.
     */
    public static final String[] resourceDirs = new String[]{"/normal", "/hd"};
}

/**
 * Guesses the device maker by probing for maker-specific API classes with Class.forName, then
 * searching the lower-cased microedition.platform property. The checks run in a fixed order and
 * each match overwrites the earlier result. The last matching class therefore wins, and either of
 * the two platform-string tests overrides every class probe. A missing class is caught and
 * skipped; with no match the result is the empty string.
 */
public class DeviceInfo {
    public static String getVendor() {
        String vendor = "";
        String platform = System.getProperty("microedition.platform").toLowerCase();

        try {
            Class.forName("com.siemens.mp.io.File");
            vendor = "Siemens";
        } catch (Exception e) {
        }

        try {
            Class.forName("com.nokia.mid.ui.FullCanvas");
            vendor = "Nokia";
        } catch (Exception e) {
        }

        try {
            Class.forName("com.mascotcapsule.micro3d.v3.ActionTable");
            vendor = "Sony Ericsson";
        } catch (Exception e) {
        }

        try {
            Class.forName("com.alcatelonetouchx.CanvasPlus");
            vendor = "Alcatel";
        } catch (Exception e) {
        }

        try {
            Class.forName("com.motorola.io.ConnectorEvent");
            vendor = "Motorola";
        } catch (Exception e) {
        }

        try {
            Class.forName("com.samsung.util.LCDLight");
            vendor = "Samsung";
        } catch (Exception e) {
        }

        try {
            Class.forName("com.siemens.mp.io.file.FileConnection");
            vendor = "Siemens";
        } catch (Exception e) {
        }

        if (platform.indexOf("nokia") != -1) {
            vendor = "Nokia";
        }

        if (platform.indexOf("sonyericsson") != -1) {
            vendor = "Sony Ericsson";
        }

        return vendor;
    }
}

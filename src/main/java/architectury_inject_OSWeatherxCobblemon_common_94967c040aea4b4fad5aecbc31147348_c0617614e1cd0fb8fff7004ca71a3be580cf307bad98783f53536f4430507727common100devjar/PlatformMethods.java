/*
 * Reports the fixed platform target string "fabric" to any caller.
 */
package architectury_inject_OSWeatherxCobblemon_common_94967c040aea4b4fad5aecbc31147348_c0617614e1cd0fb8fff7004ca71a3be580cf307bad98783f53536f4430507727common100devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}

/*
 * Provides static analytics hooks whose bodies are all empty, so calling them has no effect.
 */
package garmevik.almevia.platform;

public class GarmeVikPlatformAnalyse {
	public static void deviceActivate() {
	}
	public static void deviceRegist(){
	}
	public static void enterGame(String roleId, String serverId){
	}
	public static void paySuccess(String roleId, String serverId){
	}
}

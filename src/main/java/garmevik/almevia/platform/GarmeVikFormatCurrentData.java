package garmevik.almevia.platform;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GarmeVikFormatCurrentData {
	/**
	 * How long ago a GarmeVikUtil.getStringDate() time was: "刚刚", "N分钟前", "N小时前" or "N天前";
	 * the text itself when it cannot be parsed.
	 */
	public static String getTimeRange(String date) {
		long then;
		try {
			then = new SimpleDateFormat(GarmeVikUtil.DATE_FORMAT, Locale.US).parse(date).getTime();
		} catch (ParseException | NullPointerException e) {
			return String.valueOf(date);
		}
		long minutes = Math.max(0, (new Date().getTime() - then) / 60000);
		if (minutes < 1) return "刚刚";
		if (minutes < 60) return minutes + "分钟前";
		if (minutes < 24 * 60) return minutes / 60 + "小时前";
		return minutes / (24 * 60) + "天前";
	}
}

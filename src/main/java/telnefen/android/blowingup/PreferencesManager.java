/*
 * Keeps a short leaderboard in SharedPreferences as two ';'-joined strings, with names and times
 * matched by index. getUsers parses them into User objects. setUser reads the list, sorts it with
 * User's own ordering, and adds the new entry if there is room or it beats the last entry. It then
 * writes everything back through setUsers and returns the sorted list.
 */
package telnefen.android.blowingup;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreferencesManager {

	public static final String PREFS_NAME = "prefsFrog";
	public static final String USER_NAME = "userName";
	public static final String USER_SCORE = "userScore";
	private static final int MAX_RESUSLTS = 10;

	public PreferencesManager() {
		super();
	}

	/**
	 * Names and times pair up by index. Missing keys give an empty list.
	 */
	public static List<User> getUsers(Context context) {
		List<User> result = new ArrayList<User>();
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		String nameString = settings.getString(USER_NAME, "");
		String scoreString = settings.getString(USER_SCORE, "");

		if (nameString != "" && scoreString != "") {
			String[] names = nameString.split(";");
			String[] scores = scoreString.split(";");

			for (int i = 0; i < names.length; ++i) {
				String name = names[i];
				String score = scores[i];

				if (name != "" && score != "") {
					// Times are parsed back from the Double text setUsers wrote, e.g. "12.07" to
					// 12.07.
					User user = new User(name, Double.parseDouble(score));
					result.add(user);
				}
			}
		}
		return result;
	}

	public static List<User> setUser(Context context, String name,
			Double time) {
		List<User> result = getUsers(context);

		Collections.sort(result);
		// With ten entries, the last one after sorting is replaced only when its time is greater:
		// a stored 30.5 gives way to 28.2, while 31.0 leaves the list unchanged, though it is
		// still written back and returned.
		if (MAX_RESUSLTS == result.size()) {
			User user = result.get(result.size() - 1);
			if (user.getTime() > time) {
				result.remove(user);

				result.add(new User(name, time));
				Collections.sort(result);
			}

		} else {
			// Below ten entries the new one is always added, so the list grows to at most ten.
			result.add(new User(name, time));
			Collections.sort(result);
		}
		 setUsers(context, result);
		return result;
	}

	/**
	 * Names and times are written in the same order with no trailing ';'. A ';' inside a name
	 * is written as ',', so that it cannot split the name. commit writes synchronously.
	 */
	private static void setUsers(Context context, List<User> users) {

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		StringBuilder nameString = new StringBuilder();
		StringBuilder scoreString = new StringBuilder();

		for (int i = 0; i < users.size(); ++i) {
			User user = users.get(i);
			nameString.append(user.getName().replace(';', ','));
			scoreString.append(user.getTime());

			if (i != users.size() - 1) {
				nameString.append(";");
				scoreString.append(";");
			}
		}

		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USER_NAME, nameString.toString());
		editor.putString(USER_SCORE, scoreString.toString());
		editor.commit();

	}

}

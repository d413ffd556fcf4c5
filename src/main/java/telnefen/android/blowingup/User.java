package telnefen.android.blowingup;

/**
 * A leaderboard entry. Users sort by time, fastest first.
 */
public class User implements Comparable<User> {
	private String name;
	private Double time;

	public User(String name, Double time) {
		this.name = name;
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public Double getTime() {
		return time;
	}

	@Override
	public int compareTo(User another) {
		return time.compareTo(another.time);
	}
}

package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's platform, which no registry serves: a platform known by its name.
 */
public class Platform {
	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

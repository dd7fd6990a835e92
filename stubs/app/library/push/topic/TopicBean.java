// Stand-in for the push library's TopicBean: a topic name on a push platform.
package app.library.push.topic;

/**
 * A push topic: its name and the platform (e.g. "gcm") it lives on. Equal when both are.
 */
public class TopicBean {
    public String name;
    public String platform;

    public TopicBean(String name, String platform) {
        this.name = name;
        this.platform = platform;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TopicBean)) {
            return false;
        }
        TopicBean other = (TopicBean) o;
        return eq(name, other.name) && eq(platform, other.platform);
    }

    @Override
    public int hashCode() {
        return 31 * (name == null ? 0 : name.hashCode())
                + (platform == null ? 0 : platform.hashCode());
    }

    @Override
    public String toString() {
        return platform + ":" + name;
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

/*
 * Holds settings bound from keys under matrix.mvc-resource: an enabled switch that defaults to
 * false, a static file location and an index file name. Equality and hashing cover all three
 * fields, with null-safe checks for the two strings.
 */
package matrix.boot.based.properties;

import java.io.Serializable;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "matrix.mvc-resource")
public class MvcResourceProperties implements Serializable {

    private boolean enabled = false;
    /**
     * The classpath: prefix is Spring's resource notation for a location on the application
     * classpath; the default ends with a slash, and setStaticPath stores whatever string it gets
     * without checking or normalising it.
     */
    private String staticPath = "classpath:/static/";
    /**
     * A bare file name, index.html by default; null is allowed and is handled by equals, hashCode
     * and toString.
     */
    private String index = "index.html";

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getStaticPath() {
        return this.staticPath;
    }

    public String getIndex() {
        return this.index;
    }

    public MvcResourceProperties setEnabled(final boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public MvcResourceProperties setStaticPath(final String staticPath) {
        this.staticPath = staticPath;
        return this;
    }

    public MvcResourceProperties setIndex(final String index) {
        this.index = index;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof MvcResourceProperties)) return false;
        final MvcResourceProperties other = (MvcResourceProperties) o;
        if (!other.canEqual(this)) return false;
        if (this.isEnabled() != other.isEnabled()) return false;
        final Object this$staticPath = this.getStaticPath();
        final Object other$staticPath = other.getStaticPath();
        if (this$staticPath == null ? other$staticPath != null : !this$staticPath.equals(other$staticPath))
            return false;
        final Object this$index = this.getIndex();
        final Object other$index = other.getIndex();
        if (this$index == null ? other$index != null : !this$index.equals(other$index)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof MvcResourceProperties;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // enabled adds 79 when true and 97 when false; a null staticPath or index adds 43 instead
        // of its String hash.
        result = result * PRIME + (this.isEnabled() ? 79 : 97);
        final Object $staticPath = this.getStaticPath();
        result = result * PRIME + ($staticPath == null ? 43 : $staticPath.hashCode());
        final Object $index = this.getIndex();
        result = result * PRIME + ($index == null ? 43 : $index.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "MvcResourceProperties(enabled=" + this.isEnabled() + ", staticPath=" + this.getStaticPath() + ", index=" + this.getIndex() + ")";
    }
}

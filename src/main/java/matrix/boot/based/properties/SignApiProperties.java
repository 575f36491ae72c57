/*
 * Holds settings bound from keys under matrix.sign-api: two switches that both default to false, a
 * single key string, a header name that defaults to SIGN_KEY, and a map from String names to
 * String keys. The key and the map have no default and stay null until bound or set. Fluent
 * setters return the same instance, and equals, hashCode and toString take in all five fields.
 */
package matrix.boot.based.properties;

import java.io.Serializable;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "matrix.sign-api")
public class SignApiProperties implements Serializable {

    private boolean enabled = false;
    private boolean autoSignFeign = false;
    private String key;
    /**
     * Default header name; calling the setter with null replaces it, and the null-safe checks in
     * equals and hashCode then handle it.
     */
    private String headerParamName = "SIGN_KEY";
    /**
     * Stored as given with no copy; equals compares maps entry by entry through Map.equals, so two
     * maps holding the same pairs in a different order are equal, and two null maps are equal too.
     */
    private Map<String, String> serviceKey;

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isAutoSignFeign() {
        return this.autoSignFeign;
    }

    public String getKey() {
        return this.key;
    }

    public String getHeaderParamName() {
        return this.headerParamName;
    }

    public Map<String, String> getServiceKey() {
        return this.serviceKey;
    }

    public SignApiProperties setEnabled(final boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public SignApiProperties setAutoSignFeign(final boolean autoSignFeign) {
        this.autoSignFeign = autoSignFeign;
        return this;
    }

    public SignApiProperties setKey(final String key) {
        this.key = key;
        return this;
    }

    public SignApiProperties setHeaderParamName(final String headerParamName) {
        this.headerParamName = headerParamName;
        return this;
    }

    public SignApiProperties setServiceKey(final Map<String, String> serviceKey) {
        this.serviceKey = serviceKey;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SignApiProperties)) return false;
        final SignApiProperties other = (SignApiProperties) o;
        if (!other.canEqual(this)) return false;
        // The primitive switches are compared first with !=, then the three reference fields
        // through null-safe equals.
        if (this.isEnabled() != other.isEnabled()) return false;
        if (this.isAutoSignFeign() != other.isAutoSignFeign()) return false;
        final Object this$key = this.getKey();
        final Object other$key = other.getKey();
        if (this$key == null ? other$key != null : !this$key.equals(other$key)) return false;
        final Object this$headerParamName = this.getHeaderParamName();
        final Object other$headerParamName = other.getHeaderParamName();
        if (this$headerParamName == null ? other$headerParamName != null : !this$headerParamName.equals(other$headerParamName))
            return false;
        final Object this$serviceKey = this.getServiceKey();
        final Object other$serviceKey = other.getServiceKey();
        if (this$serviceKey == null ? other$serviceKey != null : !this$serviceKey.equals(other$serviceKey))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SignApiProperties;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Each switch adds 79 when true or 97 when false; with only defaults, key and serviceKey
        // add 43 each while headerParamName adds its String hash, so changing the header name
        // changes the hash.
        result = result * PRIME + (this.isEnabled() ? 79 : 97);
        result = result * PRIME + (this.isAutoSignFeign() ? 79 : 97);
        final Object $key = this.getKey();
        result = result * PRIME + ($key == null ? 43 : $key.hashCode());
        final Object $headerParamName = this.getHeaderParamName();
        result = result * PRIME + ($headerParamName == null ? 43 : $headerParamName.hashCode());
        final Object $serviceKey = this.getServiceKey();
        result = result * PRIME + ($serviceKey == null ? 43 : $serviceKey.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SignApiProperties(enabled=" + this.isEnabled() + ", autoSignFeign=" + this.isAutoSignFeign() + ", key=" + this.getKey() + ", headerParamName=" + this.getHeaderParamName() + ", serviceKey=" + this.getServiceKey() + ")";
    }
}

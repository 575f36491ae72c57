/*
 * Describes CORS settings bound from keys under matrix.cors: separate mvcEnabled and fluxEnabled
 * switches, an allow-all switch, and a list of per-path rules held in the nested Url type. All
 * three switches default to false and the rule list starts null, so an unconfigured instance has
 * every switch off and no rules. Each Url rule groups a path mapping with header, method, origin,
 * origin-pattern and exposed-header arrays plus a credentials flag. Both classes compare, hash and
 * print by content, with Url using the deep array helpers so rules with equal array contents are
 * equal.
 */
package matrix.boot.based.properties;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "matrix.cors")
public class CorsProperties implements Serializable {

    private boolean mvcEnabled = false;
    private boolean fluxEnabled = false;
    private boolean allowAll = false;
    /**
     * Null until bound or set; equals treats two null lists as equal and hashCode adds 43 for
     * null, while a non-null list is compared element by element, in order, through Url.equals.
     */
    private List<Url> urls;

    public boolean isMvcEnabled() {
        return mvcEnabled;
    }

    public boolean isFluxEnabled() {
        return fluxEnabled;
    }

    public boolean isAllowAll() {
        return this.allowAll;
    }

    public List<Url> getUrls() {
        return this.urls;
    }

    /**
     * Setters return this so calls chain, e.g. new
     * CorsProperties().setMvcEnabled(true).setUrls(list).
     */
    public CorsProperties setMvcEnabled(final boolean mvcEnabled) {
        this.mvcEnabled = mvcEnabled;
        return this;
    }

    public CorsProperties setFluxEnabled(final boolean fluxEnabled) {
        this.fluxEnabled = fluxEnabled;
        return this;
    }

    public CorsProperties setAllowAll(final boolean allowAll) {
        this.allowAll = allowAll;
        return this;
    }

    public CorsProperties setUrls(final List<Url> urls) {
        this.urls = urls;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CorsProperties)) return false;
        final CorsProperties other = (CorsProperties) o;
        if (!other.canEqual(this)) return false;
        // The three switches are primitives and are compared directly; only urls needs the
        // null-safe check below.
        if (this.isMvcEnabled() != other.isMvcEnabled()) return false;
        if (this.isFluxEnabled() != other.isFluxEnabled()) return false;
        if (this.isAllowAll() != other.isAllowAll()) return false;
        final Object this$urls = this.getUrls();
        final Object other$urls = other.getUrls();
        if (this$urls == null ? other$urls != null : !this$urls.equals(other$urls)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof CorsProperties;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // A boolean adds 79 when true and 97 when false; all defaults with null urls give 1*59+97
        // = 156, 156*59+97 = 9301, 9301*59+97 = 548856, then 548856*59+43 = 32382547.
        result = result * PRIME + (this.isMvcEnabled() ? 79 : 97);
        result = result * PRIME + (this.isFluxEnabled() ? 79 : 97);
        result = result * PRIME + (this.isAllowAll() ? 79 : 97);
        final Object $urls = this.getUrls();
        result = result * PRIME + ($urls == null ? 43 : $urls.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "CorsProperties(mvcEnabled=" + this.isMvcEnabled() + ", fluxEnabled=" + this.isFluxEnabled() + ", allowAll=" + this.isAllowAll() + ", urls=" + this.getUrls() + ")";
    }

    /**
     * One CORS rule for a path mapping; every array field starts null and allowCredentials starts
     * false.
     */
    @ConfigurationProperties(prefix = "matrix.cors.urls")
    public static class Url implements Serializable {

        private String mapping;
        /**
         * Arrays are stored and returned as the same reference with no copy, so changes made to an
         * array after it is set show up in this rule.
         */
        private String[] headers;
        private String[] methods;
        private String[] origins;
        private String[] allowedOriginPatterns;
        private String[] exposeHeaders;
        private boolean allowCredentials;

        public String getMapping() {
            return this.mapping;
        }

        public String[] getHeaders() {
            return this.headers;
        }

        public String[] getMethods() {
            return this.methods;
        }

        public String[] getOrigins() {
            return this.origins;
        }

        public String[] getAllowedOriginPatterns() {
            return this.allowedOriginPatterns;
        }

        public String[] getExposeHeaders() {
            return this.exposeHeaders;
        }

        public boolean isAllowCredentials() {
            return this.allowCredentials;
        }

        public Url setMapping(final String mapping) {
            this.mapping = mapping;
            return this;
        }

        public Url setHeaders(final String[] headers) {
            this.headers = headers;
            return this;
        }

        public Url setMethods(final String[] methods) {
            this.methods = methods;
            return this;
        }

        public Url setOrigins(final String[] origins) {
            this.origins = origins;
            return this;
        }

        public Url setAllowedOriginPatterns(final String[] allowedOriginPatterns) {
            this.allowedOriginPatterns = allowedOriginPatterns;
            return this;
        }

        public Url setExposeHeaders(final String[] exposeHeaders) {
            this.exposeHeaders = exposeHeaders;
            return this;
        }

        public Url setAllowCredentials(final boolean allowCredentials) {
            this.allowCredentials = allowCredentials;
            return this;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof Url)) return false;
            final Url other = (Url) o;
            if (!other.canEqual(this)) return false;
            final Object this$mapping = this.getMapping();
            final Object other$mapping = other.getMapping();
            if (this$mapping == null ? other$mapping != null : !this$mapping.equals(other$mapping)) return false;
            // Arrays.deepEquals compares contents in order, so two rules built from different
            // arrays holding the same strings are equal; a null array equals only another null
            // array.
            if (!Arrays.deepEquals(this.getHeaders(), other.getHeaders())) return false;
            if (!Arrays.deepEquals(this.getMethods(), other.getMethods())) return false;
            if (!Arrays.deepEquals(this.getOrigins(), other.getOrigins())) return false;
            if (!Arrays.deepEquals(this.getAllowedOriginPatterns(), other.getAllowedOriginPatterns())) return false;
            if (!Arrays.deepEquals(this.getExposeHeaders(), other.getExposeHeaders())) return false;
            if (this.isAllowCredentials() != other.isAllowCredentials()) return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof Url;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $mapping = this.getMapping();
            result = result * PRIME + ($mapping == null ? 43 : $mapping.hashCode());
            // Arrays.deepHashCode gives 0 for a null array and otherwise hashes the elements,
            // matching the content-based equals so equal rules get equal hashes.
            result = result * PRIME + Arrays.deepHashCode(this.getHeaders());
            result = result * PRIME + Arrays.deepHashCode(this.getMethods());
            result = result * PRIME + Arrays.deepHashCode(this.getOrigins());
            result = result * PRIME + Arrays.deepHashCode(this.getAllowedOriginPatterns());
            result = result * PRIME + Arrays.deepHashCode(this.getExposeHeaders());
            result = result * PRIME + (this.isAllowCredentials() ? 79 : 97);
            return result;
        }

        @Override
        public String toString() {
            // deepToString prints array elements, such as [GET, POST], instead of the array's
            // identity, and prints null for a missing array.
            return "CorsProperties.Url(mapping=" + this.getMapping() + ", headers=" + Arrays.deepToString(this.getHeaders()) + ", methods=" + Arrays.deepToString(this.getMethods()) + ", origins=" + Arrays.deepToString(this.getOrigins()) + ", allowedOriginPatterns=" + Arrays.deepToString(this.getAllowedOriginPatterns()) + ", exposeHeaders=" + Arrays.deepToString(this.getExposeHeaders()) + ", allowCredentials=" + this.isAllowCredentials() + ")";
        }
    }

}

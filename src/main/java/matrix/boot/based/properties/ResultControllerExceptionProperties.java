/*
 * Holds two settings bound from keys under matrix.exception: a switch that is on by default and a
 * default error code of -1. Setters chain by returning the same instance, and equals, hashCode and
 * toString cover both fields.
 */
package matrix.boot.based.properties;

import java.io.Serializable;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "matrix.exception")
public class ResultControllerExceptionProperties implements Serializable {

    private boolean enabled = true;
    /**
     * Boxed so it can be null; equals then treats two nulls as equal and hashCode adds 43 for it.
     */
    private Integer defaultErrorCode = -1;

    public boolean isEnabled() {
        return this.enabled;
    }

    public Integer getDefaultErrorCode() {
        return this.defaultErrorCode;
    }

    public ResultControllerExceptionProperties setEnabled(final boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ResultControllerExceptionProperties setDefaultErrorCode(final Integer defaultErrorCode) {
        this.defaultErrorCode = defaultErrorCode;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ResultControllerExceptionProperties)) return false;
        final ResultControllerExceptionProperties other = (ResultControllerExceptionProperties) o;
        // Asking the other object's canEqual keeps equals symmetric when a subclass narrows
        // canEqual.
        if (!other.canEqual(this)) return false;
        if (this.isEnabled() != other.isEnabled()) return false;
        final Object this$defaultErrorCode = this.getDefaultErrorCode();
        final Object other$defaultErrorCode = other.getDefaultErrorCode();
        if (this$defaultErrorCode == null ? other$defaultErrorCode != null : !this$defaultErrorCode.equals(other$defaultErrorCode))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ResultControllerExceptionProperties;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // With the defaults, enabled=true gives 1*59+79 = 138, then 138*59 plus
        // Integer.hashCode(-1) gives 8142-1 = 8141.
        result = result * PRIME + (this.isEnabled() ? 79 : 97);
        final Object $defaultErrorCode = this.getDefaultErrorCode();
        result = result * PRIME + ($defaultErrorCode == null ? 43 : $defaultErrorCode.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ResultControllerExceptionProperties(enabled=" + this.isEnabled() + ", defaultErrorCode=" + this.getDefaultErrorCode() + ")";
    }
}

/*
 * Carries three thread pool sizes bound by Spring Boot from keys under the matrix.async prefix,
 * with defaults of 10 core threads, 30 maximum threads and a queue of 2000. Fluent setters return
 * the same object so values can be chained. Equality and hashing compare all three boxed values,
 * treating two nulls as equal.
 */
package matrix.boot.based.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "matrix.async")
public class AsyncProperties {

    /**
     * Boxed Integers, so a field can end up null; no range check is applied here, so zero,
     * negative values or a maximum below the core size are stored unchanged.
     */
    private Integer corePoolSize = 10;
    private Integer maxPoolSize = 30;
    private Integer queueCapacity = 2000;

    public Integer getCorePoolSize() {
        return this.corePoolSize;
    }

    public Integer getMaxPoolSize() {
        return this.maxPoolSize;
    }

    public Integer getQueueCapacity() {
        return this.queueCapacity;
    }

    public AsyncProperties setCorePoolSize(final Integer corePoolSize) {
        this.corePoolSize = corePoolSize;
        return this;
    }

    public AsyncProperties setMaxPoolSize(final Integer maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
        return this;
    }

    public AsyncProperties setQueueCapacity(final Integer queueCapacity) {
        this.queueCapacity = queueCapacity;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof AsyncProperties)) return false;
        final AsyncProperties other = (AsyncProperties) o;
        // Checking the other side's canEqual keeps equals symmetric if a subclass narrows
        // canEqual.
        if (!other.canEqual(this)) return false;
        final Object this$corePoolSize = this.getCorePoolSize();
        final Object other$corePoolSize = other.getCorePoolSize();
        if (this$corePoolSize == null ? other$corePoolSize != null : !this$corePoolSize.equals(other$corePoolSize))
            return false;
        final Object this$maxPoolSize = this.getMaxPoolSize();
        final Object other$maxPoolSize = other.getMaxPoolSize();
        if (this$maxPoolSize == null ? other$maxPoolSize != null : !this$maxPoolSize.equals(other$maxPoolSize))
            return false;
        final Object this$queueCapacity = this.getQueueCapacity();
        final Object other$queueCapacity = other.getQueueCapacity();
        if (this$queueCapacity == null ? other$queueCapacity != null : !this$queueCapacity.equals(other$queueCapacity))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof AsyncProperties;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode is the value itself, so the defaults give 1*59+10 = 69, then 69*59+30 =
        // 4101, then 4101*59+2000 = 243959; a null field adds 43 instead.
        final int PRIME = 59;
        int result = 1;
        final Object $corePoolSize = this.getCorePoolSize();
        result = result * PRIME + ($corePoolSize == null ? 43 : $corePoolSize.hashCode());
        final Object $maxPoolSize = this.getMaxPoolSize();
        result = result * PRIME + ($maxPoolSize == null ? 43 : $maxPoolSize.hashCode());
        final Object $queueCapacity = this.getQueueCapacity();
        result = result * PRIME + ($queueCapacity == null ? 43 : $queueCapacity.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AsyncProperties(corePoolSize=" + this.getCorePoolSize() + ", maxPoolSize=" + this.getMaxPoolSize() + ", queueCapacity=" + this.getQueueCapacity() + ")";
    }
}

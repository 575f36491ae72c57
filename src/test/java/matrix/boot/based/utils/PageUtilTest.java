/*
 * Checks PageUtil's page arithmetic with a page size of 10 passed first.
 */
package matrix.boot.based.utils;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class PageUtilTest {

    @Test
    void pagesCountAPartialLastPageAndStartAtZero() {
        assertThat(PageUtil.getTotalPage(10, 20)).isEqualTo(2);
        // 21 rows need a third page for the single leftover row; zero rows give zero pages.
        assertThat(PageUtil.getTotalPage(10, 21)).isEqualTo(3);
        assertThat(PageUtil.getTotalPage(10, 0)).isEqualTo(0);

        assertThat(PageUtil.getStartIndex(10, 1)).isEqualTo(0);
        // Pages are numbered from 1, so page 3 starts at row (3 - 1) × 10 = 20.
        assertThat(PageUtil.getStartIndex(10, 3)).isEqualTo(20);
    }
}

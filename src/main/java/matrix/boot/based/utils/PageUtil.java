/*
 * Computes page counts and offsets for 1-based page numbers.
 */
package matrix.boot.based.utils;

public class PageUtil {

    public static Integer getTotalPage(Integer pageCount, Integer totalCount) {
        // Ceiling division: 25 items at 10 per page give 3 pages.
        return totalCount % pageCount == 0 ? totalCount / pageCount : totalCount / pageCount + 1;
    }

    public static Integer getStartIndex(Integer pageCount, Integer pageNum) {
        // Page 3 at 10 per page starts at index 20.
        return pageCount * (pageNum - 1);
    }
}

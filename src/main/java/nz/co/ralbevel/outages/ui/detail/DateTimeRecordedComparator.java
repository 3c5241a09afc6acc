/*
 * Compares Comment objects by their recorded date-time through one shared instance. Arguments
 * arrive untyped and are cast to Comment, so any other type throws ClassCastException.
 */
package nz.co.ralbevel.outages.ui.detail;

import java.util.Comparator;

import nz.co.ralbevel.outages.model.Comment;

final class DateTimeRecordedComparator implements Comparator {

    // Newest first.
    static final Comparator INSTANCE = new DateTimeRecordedComparator();

    private DateTimeRecordedComparator() {}

    @SuppressWarnings("unchecked")
    @Override
    public final int compare(Object o1, Object o2) {
        Comment comment1 = (Comment) o1;
        Comment comment2 = (Comment) o2;
        // The second argument is compared against the first, so a later time gives a negative
        // result and sorts ahead.
        return comment2.getDateTimeRecorded().compareTo(comment1.getDateTimeRecorded());
    }
}

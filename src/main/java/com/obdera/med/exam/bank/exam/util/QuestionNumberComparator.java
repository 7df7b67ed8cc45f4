/*
 * Orders ChapterStat objects by chapter id parsed as an integer, counting an empty id as 0.
 * Subtracting the ids gives the sign: ids 3 and 12 give -9, so chapter 3 sorts first. A
 * non-numeric id makes Integer.parseInt throw, and any object that is not a ChapterStat fails the
 * cast in compare.
 */
package com.obdera.med.exam.bank.exam.util;

import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.exam.model.ChapterStat;

import java.util.Comparator;

/**
 * 根据章节id进行排序Comparator
 *
 */
public class QuestionNumberComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        ChapterStat left = (ChapterStat) lhs;
        ChapterStat right = (ChapterStat) rhs;
        return compareByNumber(left, right);
    }

    public int compareByNumber(ChapterStat left, ChapterStat right) {
        int lid = StringUtils.isEmpty(left.getChapterId()) ? 0 : Integer
                .parseInt(left.getChapterId());
        int rid = StringUtils.isEmpty(right.getChapterId()) ? 0 : Integer
                .parseInt(right.getChapterId());
        return lid - rid;
    }
}

package com.obdera.med.exam.bank.exam.util;

import com.obdera.med.exam.bank.exam.model.Question;

import java.util.Comparator;

/**
 * 根据题目原始顺序进行排序
 * 
 */
public class QuestionOrderComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        Question left = (Question) lhs;
        Question right = (Question) rhs;
        return compareByOrder(left, right);
    }

    /**
     * Each question is ordered by getQuestionTypeId. Questions whose parent id is "0" use their own
     * value, and others use their parent's. Ties are broken by numeric question id. Non-numeric
     * values throw, and a null parent throws for a non-"0" parent id.
     */
    public int compareByOrder(Question left, Question right) {
        // A null on either side compares as equal, so nulls are not moved to one end.
        if (left == null || right == null)
            return 0;
        int lIndex = "0".equals(left.getParentId()) ? Integer.parseInt(left
                .getQuestionTypeId()) : Integer
                .parseInt(left.getParentQuestion().getQuestionTypeId());
        int rIndex = "0".equals(right.getParentId()) ? Integer.parseInt(right
                .getQuestionTypeId()) : Integer
                .parseInt(right.getParentQuestion().getQuestionTypeId());
        int result = lIndex - rIndex;
        if (result == 0) {
            result = Integer.parseInt(left.getQuestionId())
                    - Integer.parseInt(right.getQuestionId());
        }
        return result;
    }
}

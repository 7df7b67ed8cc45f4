/*
 * Checks that R2's layout and id constants equal their R counterparts. It then builds an
 * XListViewHeader and finds its hint text view by either constant, checking the hint's text after
 * construction and after setState(STATE_READY).
 */
package com.obdera.frame.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.R2;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class R2ResourcesTest {

	@Test
	public void r2IdsAreTheResourcesThatRNames() {
		assertEquals(R.layout.xlistview_header, R2.Layout.xlistview_header);
		assertEquals(R.id.xlistview_header_hint_textview, R2.Id.xlistview_header_hint_textview);

		// the header inflates its layout through R2 and finds its views through R2
		Context context = RuntimeEnvironment.getApplication();
		XListViewHeader header = new XListViewHeader(context);
		TextView hint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		assertNotNull(hint);
		// Both ids must return the same view object.
		assertSame(hint, header.findViewById(R2.Id.xlistview_header_hint_textview));
		assertEquals(context.getString(R.string.xlistview_header_hint_normal), hint.getText().toString());

		// The hint's text must change once the header enters the ready state.
		header.setState(XListViewHeader.STATE_READY);
		assertEquals("松开刷新", hint.getText().toString());
	}
}

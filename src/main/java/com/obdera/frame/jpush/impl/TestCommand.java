/*
 * Test push command: prepare parses a JSON payload into a name and an age, and run shows them in a
 * short toast.
 */
package com.obdera.frame.jpush.impl;

import android.content.Context;
import android.widget.Toast;

import com.obdera.frame.jpush.core.PushCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试用的命令，完成后Toast提示
 */
public class TestCommand extends PushCommand {
	private TestBean bean;

	@Override
	protected void run(Context context) {
		if (bean != null)
			Toast.makeText(context,
					String.format("name is %s,age is %d", bean.name, bean.age),
					Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void prepare(String data) {
		// A fresh bean is made on every prepare, so the null check in run only skips when run
		// comes before any prepare.
		bean = new TestBean();
		JSONObject json = new JSONObject();
		// Unparseable data leaves json as the empty object, so the defaults apply: "abc" gives
		// name "" and age 0, while {"name":"a","age":3} shows "name is a,age is 3".
		try {
			json = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bean.name = json.optString("name", "");
		bean.age = json.optInt("age", 0);
	}

	public class TestBean {

		public String name;
		public int age;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

	}

}

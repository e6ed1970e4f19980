/*
 * Robolectric tests of the organization screen opened from the contacts tab: the top departments,
 * moving into a department and back, and searching employees by name. rows reads department names
 * and employee names from the same adapter, and tap clicks a row found by that text.
 */
package com.dorlaria.contact;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.contact.activity.OrgActivity;
import com.dorlaria.contact.activity.UserDetailActivity;
import com.dorlaria.sie.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrgTest extends AppTestBase {

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Any item that is not a department is cast to an employee, so another item type makes
            // the helper throw.
            rows.add(o instanceof MpDepartments ? ((MpDepartments) o).deptName : ((MpEmployeeUserV) o).userName);
        }
        return rows;
    }

    private static void tap(ListView list, String name) {
        // indexOf gives -1 for a name that is not shown, and the click is still sent with that
        // position.
        int i = rows(list).indexOf(name);
        list.performItemClick(null, i, i);
    }

    @Test
    public void orgTreeDepartmentsAndSearch() {
        MainActivity main = loginAs("zhangsan", "123456");
        ContactsTabTest.contactTab(main).findViewById(R.id.rl_contact_org).performClick();
        OrgActivity org = next(main, OrgActivity.class);
        final ListView list = (ListView) org.findViewById(R.id.listview);

        waitFor("top departments", () -> rows(list).equals(Arrays.asList("总经办", "研发部", "市场部")));
        // The window must also show the organization's name 多拉利亚 somewhere.
        assertTrue(ContactsTabTest.shows(org.getWindow().getDecorView(), "多拉利亚"));
        // Tapping a department replaces the rows with its employees, and img_delete goes back to
        // the three top departments.
        tap(list, "研发部");
        waitFor("研发部 employees", () -> rows(list).equals(Arrays.asList("李四")));
        org.findViewById(R.id.img_delete).performClick();
        waitFor("back at the top", () -> rows(list).size() == 3);

        org.findViewById(R.id.rl_search).performClick();
        EditText search = (EditText) org.findViewById(R.id.edit_search_public);
        search.setText("王");
        // The search is started by sending the keyboard search action after the text is set.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("search result", () -> rows(list).equals(Arrays.asList("王五")));
        tap(list, "王五");
        UserDetailActivity detail = next(org, UserDetailActivity.class);
        // Tapping an employee opens the detail with that user's id, 1003 for 王五.
        assertEquals(1003L, detail.getIntent().getLongExtra("targetUserId", 0));
    }

    @Test
    public void searchWithoutMatchEmptiesTheListAndSaysSo() {
        MainActivity main = loginAs("zhangsan", "123456");
        ContactsTabTest.contactTab(main).findViewById(R.id.rl_contact_org).performClick();
        final OrgActivity org = next(main, OrgActivity.class);
        final ListView list = (ListView) org.findViewById(R.id.listview);
        waitFor("top departments", () -> rows(list).size() == 3);
        org.findViewById(R.id.rl_search).performClick();
        EditText search = (EditText) org.findViewById(R.id.edit_search_public);
        search.setText("没有这个人");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match must empty the list and show the no_data toast.
        waitFor("no data", () -> rows(list).isEmpty() && org.getString(R.string.no_data).equals(ShadowToast.getTextOfLatestToast()));
    }
}

package ir.pritatec.sepehrelectric.utilites;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The pages shown in MainTask, newest on top. Utilities.changeFragment pushes each page it shows,
 * and MainTask.onBackPressed pops to walk back. On an empty stack, pop and peek give null.
 */
public class StackPageHolder {

    private static final ArrayList<Fragment> stack = new ArrayList<>();

    public static synchronized void PushToStack(Fragment fragment) {
        stack.add(fragment);
    }

    public static synchronized Fragment PopFromStack() {
        return stack.isEmpty() ? null : stack.remove(stack.size() - 1);
    }

    /** The page on top, which is the one shown last. */
    public static synchronized Fragment GetFragmentCurrect() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public static synchronized int GetStackSize() {
        return stack.size();
    }
}

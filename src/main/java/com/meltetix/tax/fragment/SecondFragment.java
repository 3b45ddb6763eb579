/*
 * Support-library Fragment subclass with no members of its own.
 */
package com.meltetix.tax.fragment;

import android.support.v4.app.Fragment;

public class SecondFragment extends Fragment {
}

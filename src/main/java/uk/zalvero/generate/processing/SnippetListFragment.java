/*
 * Fragment subclass that adds no views or behaviour of its own.
 */
package uk.zalvero.generate.processing;

import android.app.Fragment;

public class SnippetListFragment extends Fragment {
}

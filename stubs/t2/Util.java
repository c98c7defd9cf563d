/* Stand-in for the TLS connection-spec types of the HTTP client the app was built with (its own names, which no served library has). */
package t2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class Util {
	/** The natural order of strings. */
	public static final Comparator<String> NATURAL_ORDER = Comparator.naturalOrder();

	/** The entries of first that second holds under comparator, in first's order. */
	public static String[] intersect(Comparator<? super String> comparator, String[] first, String[] second) {
		List<String> result = new ArrayList<String>();
		for (String a : first) {
			for (String b : second) {
				if (comparator.compare(a, b) == 0) {
					result.add(a);
					break;
				}
			}
		}
		return result.toArray(new String[0]);
	}
}

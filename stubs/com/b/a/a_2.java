// Stand-in for the outside crash-reporting library's crash kit: an empty marker handed to its start-up call.
package com.b.a;

public class a_2 {
}

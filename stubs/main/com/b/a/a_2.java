package com.b.a;

/**
 * Stand-in for the crash kit's crash-reporting kit (not served), under the name the code uses. It
 * is handed to a.a.a.a.c.a(context, kits...) and reports nothing.
 */
public class a_2 {
}

/*
 * Returns one fixed string: a "javascript:" prefix joined to a function header.
 */
package web;

public class code {

    public static String url() {

        return "javascript:" + "function toAbsoluteUrl(url)" ;

    }

}

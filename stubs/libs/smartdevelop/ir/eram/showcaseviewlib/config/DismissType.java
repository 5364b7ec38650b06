/*
 * Stand-in for the GuideView library's dismiss types (smartdevelop.ir.eram.showcaseviewlib), which
 * no registry serves: only the type the app uses, a tap outside the message.
 */
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    outside
}

// Stand-in for a billing library's purchase details; the code only passes it on.
package b.b.a.a.a;

public class h {
}

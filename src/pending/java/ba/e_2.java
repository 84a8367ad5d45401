/*
 * Extends b_2 and G9.a_2, declaring five boolean queries; isSuspend is redeclared here.
 */
package ba;

public interface e_2<R> extends b_2<R>, G9.a_2<R> {
    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();

    boolean isExternal();
}

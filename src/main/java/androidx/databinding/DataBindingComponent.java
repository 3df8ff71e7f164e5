package androidx.databinding;

/**
 * The binding component that the data-binding compiler generates for the module that is built.
 * It would give access to binding adapters that are instance methods; every adapter that this
 * library's layouts use is static, so it has no members.
 */
public interface DataBindingComponent {
}

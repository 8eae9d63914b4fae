package androidx.databinding;

/**
 * Build-generated interface of the data-binding component (normally written by the data-binding
 * compiler): the app declares no instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}

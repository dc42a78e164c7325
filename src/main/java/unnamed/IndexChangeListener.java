/*
 * Callback interface with one method that receives an integer index.
 */
package unnamed;

public interface IndexChangeListener {

    void onIndexChanged(int i);
}

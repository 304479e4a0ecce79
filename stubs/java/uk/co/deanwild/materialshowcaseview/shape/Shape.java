// Stand-in for materialshowcaseview's Shape: the size of the window cut out of the mask around the target.
package uk.co.deanwild.materialshowcaseview.shape;

public interface Shape {

    int getWidth();

    int getHeight();
}

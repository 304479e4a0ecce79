// Stand-in for materialshowcaseview's RectangleShape: a rectangle of the given size centred on the target.
package uk.co.deanwild.materialshowcaseview.shape;

public class RectangleShape implements Shape {

    private final int width;
    private final int height;

    public RectangleShape(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}

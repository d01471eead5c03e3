/*
 * Base for a shader effect that holds its GLSL source and a call line, binds uniform locations,
 * reads parameters, then uploads them.
 */
package filters;

import fx.FxBean;

public abstract class ArtEffect {
    private final String source;

    public ArtEffect(String label, String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public abstract String getCallLine();

    public abstract void bindLocations(int program);

    public abstract void applyParams(FxBean bean);

    public abstract void uploadUniforms();
}

uniform float glassRot_layers;
uniform float glassRot_rot;

// Cuts the plane into glassRot_layers rings and turns each ring further than the one inside it.
vec2 glassRot(vec2 p, float rot) {
    float ring = floor(length(p) * glassRot_layers);
    float a = ring * (rot + 0.1 * sin(uTime * 0.5));
    return mat2(cos(a), sin(a), -sin(a), cos(a)) * p;
}

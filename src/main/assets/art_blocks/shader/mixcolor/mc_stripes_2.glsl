uniform float stripes_2_count;

// Darkens every other one of count horizontal stripes.
vec3 stripes_2(vec2 p, vec3 color, float count) {
    float s = step(0.5, fract(p.y * count * 0.5 + uTime * 0.05));
    return color * mix(0.7, 1.0, s);
}

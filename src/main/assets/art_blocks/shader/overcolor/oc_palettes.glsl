uniform float palettes_speed;
uniform float palettes_shadow;

// Rings of a cosine colour palette moving outward at speed, darkened toward the edge by shadow.
vec3 palettes(vec2 p, float speed, float shadow) {
    float t = length(p) + uTime * speed;
    vec3 col = 0.5 + 0.5 * cos(6.28318 * (t + vec3(0.0, 0.33, 0.67)));
    return col * (1.0 - shadow * clamp(length(p) * 0.7, 0.0, 1.0));
}

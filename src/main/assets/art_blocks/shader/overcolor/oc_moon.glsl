uniform float moon_dark;
uniform float moon_haze;
uniform float moon_x;
uniform float moon_y;
uniform float moon_radius;
uniform float moon_light;
uniform float moon_clear;

// A moon of the given radius at (x, y) on a night sky: dark darkens the sky, haze is the glow
// around the moon, light its brightness and clear the sharpness of its edge.
vec3 moon(vec2 p, float dark, float haze, float x, float y, float radius, float light, float clear) {
    float d = length(p - vec2(x, y));
    float edge = mix(0.2, 0.002, clear);
    float disc = 1.0 - smoothstep(radius - edge, radius + edge, d);
    float glow = haze * exp(-max(d - radius, 0.0) * 4.0);
    vec3 sky = mix(vec3(0.08, 0.12, 0.3), vec3(0.0, 0.01, 0.05), dark) * (1.0 - 0.3 * p.y);
    vec3 moonColor = vec3(1.0, 0.96, 0.85) * light;
    return sky + glow * vec3(0.6, 0.65, 0.8) + disc * (moonColor - sky);
}

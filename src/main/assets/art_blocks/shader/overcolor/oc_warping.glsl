uniform float warping_angle;
uniform float warping_color;

float warping_hash(vec2 p) {
    return fract(sin(dot(p, vec2(19.19, 47.73))) * 23421.631);
}

float warping_noise(vec2 p) {
    vec2 i = floor(p);
    vec2 f = fract(p);
    vec2 u = f * f * (3.0 - 2.0 * f);
    return mix(mix(warping_hash(i), warping_hash(i + vec2(1.0, 0.0)), u.x),
               mix(warping_hash(i + vec2(0.0, 1.0)), warping_hash(i + vec2(1.0, 1.0)), u.x), u.y);
}

float warping_fbm(vec2 p) {
    float sum = 0.0;
    float amp = 0.5;
    for (int i = 0; i < 4; i++) {
        sum += amp * warping_noise(p);
        p *= 2.0;
        amp *= 0.5;
    }
    return sum;
}

// Noise warped by noise, the plane turned by angle; color shifts the palette.
vec3 warping(vec2 p, float angle, float color) {
    p = mat2(cos(angle), sin(angle), -sin(angle), cos(angle)) * p * 2.0;
    vec2 q = vec2(warping_fbm(p + uTime * 0.05), warping_fbm(p + vec2(5.2, 1.3)));
    float f = warping_fbm(p + 4.0 * q);
    return 0.5 + 0.5 * cos(6.28318 * (f + color + vec3(0.0, 0.15, 0.3)));
}

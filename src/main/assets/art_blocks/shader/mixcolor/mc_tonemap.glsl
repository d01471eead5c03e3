uniform float tonemap_exposure;

// Reinhard tone mapping after scaling by exposure.
vec3 tonemap(vec3 color, float exposure) {
    vec3 c = color * exposure;
    return c / (1.0 + c);
}
